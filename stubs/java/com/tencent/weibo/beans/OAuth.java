package com.tencent.weibo.beans;

/**
 * Stand-in for the Tencent Weibo SDK's OAuth bean (no registry serves the SDK). Only
 * OAuthV2WebViewListener names it, as the type of its sign-in result; no caller reads a member.
 */
public class OAuth {
}
