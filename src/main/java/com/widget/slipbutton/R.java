package com.widget.slipbutton;

public final class R {
    public static final class attr {
        /**  非选中状态的图片 
         */
        public static final int bgOffImage=0x7f010001;
        /**  选中状态的图片 
         */
        public static final int bgOnImage=0x7f010000;
        /**  滑片的图片 
         */
        public static final int switchImage=0x7f010002;
    }
    public static final class drawable {
        public static final int switch_off=0x7f0200e3;
        public static final int switch_on=0x7f0200e4;
        public static final int switch_slider=0x7f0200e5;
    }
    public static final class string {
        public static final int action_settings=0x7f070001;
        public static final int app_name=0x7f070000;
        public static final int hello_world=0x7f070003;
        public static final int switcher_close=0x7f070005;
        public static final int switcher_open=0x7f070004;
    }
    public static final class style {
        public static final int AppTheme=0x7f080001;
    }
    public static final class styleable {
        /** Attributes that can be used with a SlidingButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SlidingButton_bgOffImage}</code></td><td> 非选中状态的图片 
           
           
           </td></tr>
           <tr><td><code>{@link #SlidingButton_bgOnImage}</code></td><td> 选中状态的图片 
           
           
           </td></tr>
           <tr><td><code>{@link #SlidingButton_switchImage}</code></td><td> 滑片的图片 
           
           
           </td></tr>
           </table>
           @see #SlidingButton_bgOffImage
           @see #SlidingButton_bgOnImage
           @see #SlidingButton_switchImage
         */
        public static final int[] SlidingButton={
            0x7f010000, 0x7f010001, 0x7f010002
        };
        /**
          <p>This symbol is the offset where the {@link com.widget.slipbutton.R.attr#bgOffImage}
          attribute's value can be found in the {@link #SlidingButton} array.
        */
        public static final int SlidingButton_bgOffImage=1;
        /**
          <p>This symbol is the offset where the {@link com.widget.slipbutton.R.attr#bgOnImage}
          attribute's value can be found in the {@link #SlidingButton} array.
        */
        public static final int SlidingButton_bgOnImage=0;
        /**
          <p>This symbol is the offset where the {@link com.widget.slipbutton.R.attr#switchImage}
          attribute's value can be found in the {@link #SlidingButton} array.
        */
        public static final int SlidingButton_switchImage=2;
    }
}
