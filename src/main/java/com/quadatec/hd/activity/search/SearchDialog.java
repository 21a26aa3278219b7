/*
 * A dialog that loads suggested search keywords grouped by category, shows each category as a row
 * of segment buttons, and runs a search either from typed text or from a tapped keyword. The
 * constructor builds the views and immediately starts SearchTask. changeMapSearchToList flattens
 * the result into list_search and list, and SearchAdapter renders them. Click handlers write the
 * shared keyword and classId fields just before starting SearchResultTask, which reads them on its
 * background thread. A successful search opens SearchResultShow through Desktop.switchActivity and
 * closes the dialog.
 */
package com.quadatec.hd.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.quadatec.hd.activity.R;
import com.quadatec.hd.activity.desktop.Desktop;
import com.quadatec.hd.activity.list.SearchResultShow;
import com.quadatec.hd.application.SuperVodHDApplication;
import com.quadatec.hd.download.HttpRequestType;
import com.quadatec.hd.model_extend.SearchResult;
import com.quadatec.hd.view.SegmentButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchDialog extends Dialog {
    private SuperVodHDApplication application;
    private Context context;
    private ListView search_list;
	private Button search_close;
	private Button search_btn;
	private EditText search_text;
	private ImageButton search_image_close;

    /**
     * Category keys in the same order as list_search, so list.get(i) is the category of row i; a
     * row's buttons use it as classId.
     */
    private ArrayList<String> list;

	/**
	 * Server response from SearchTask: each map links a category key to its keyword list.
	 */
	private List<Map<String, List<String>>> listmapSearch;
	private List<Search> list_search;

	/**
	 * Written on the UI thread immediately before a SearchResultTask starts and read in its
	 * doInBackground.
	 */
	private String keyword;
	private String classId;
	
	public SearchDialog(Context context) {
		super(context);
		this.context=context;

		list = new ArrayList<String>();
		
		// Android requires window features to be requested before any content is added, so this
		// must precede initView, which calls addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView(context);
		// application must be assigned before SearchTask starts, because its doInBackground reads
		// the download and URL fields from it.
		application = (SuperVodHDApplication) context.getApplicationContext();
		
		new SearchTask(context).execute();
		
		search_close.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
			}
		});

		search_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (search_text.getText().length() > 0) {
					keyword = search_text.getText().toString();
					// Typed searches send an empty classId, while keyword-button searches send the
					// row's category key.
					classId = "";
					new SearchResultTask().execute();
				}else{
					Toast.makeText(getContext(), R.string.search_limit_blank, Toast.LENGTH_SHORT).show();
				}
			}
		});

		search_image_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				search_text.setText("");
			}
		});
	}
	

	/**
	 * Builds one Search per map entry and appends its key to list. For example,
	 * [{"1":["a","b"]},{"2":["c"]}] gives two Search rows and list ["1","2"]. Within one map,
	 * entries follow its entrySet iteration order. A null or empty response leaves list_search
	 * empty, so the adapter shows no rows.
	 */
	private void changeMapSearchToList()
	{
		list_search = new ArrayList<Search>();
		if (listmapSearch!=null && listmapSearch.size()>0) {
			
			for (int i = 0; i < listmapSearch.size(); i++) {
				
				Map<String, List<String>> mapSearch = listmapSearch.get(i);
				
				Set<Map.Entry <String, List<String>>> set = mapSearch.entrySet();
				for (Iterator<Map.Entry <String, List<String>>> it = set.iterator(); it.hasNext();) {
					
					Map.Entry<String, List<String>> entry  = it.next();
					
					Search search = new Search();
					search.setCategory(entry.getKey().toString());
					search.setName(entry.getValue());
					list_search.add(search);
				}
			}
		}
		
		if (list_search != null && list_search.size() > 0) {
		    for (int i = 0; i < list_search.size(); i++) {
                list.add(list_search.get(i).getCategory().toString());
            }
		}
	}
	
	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.searchdialog, null);
		
		// getDimension returns pixels as a float, and the cast truncates any fraction.
		int width = (int) context.getResources().getDimension(R.dimen.search_width);
		int height = (int) context.getResources().getDimension(R.dimen.search_height);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		addContentView(view, params);
		
		search_list = (ListView) findViewById(R.id.search_list);
		search_close = (Button) findViewById(R.id.search_close);
		search_text = (EditText) findViewById(R.id.search_text);
		search_btn = (Button) findViewById(R.id.search_btn);
		search_image_close = (ImageButton) findViewById(R.id.search_image_close);
	}

	/**
	 * Null or empty text is dropped, so a missing error string shows no toast.
	 */
	protected void showMessage(String text) {
		if (text == null || text.equals("")) {
			return;
		} else {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 将list中的重复元素去除，并保持原list顺序不变
	 * 
	 * @param list
	 * */
	private List<String> removeDuplicateWithOrder(List<String> list) {
		// HashSet.add returns false for an element already seen, so only first occurrences are
		// kept; for example [a,b,a,c] becomes [a,b,c]. The passed list is rewritten in place, and
		// that same object is returned.
		Set<String> set = new HashSet<String>();
		List<String> newList = new ArrayList<String>();
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = iter.next();
			if (set.add(element))
				newList.add(element);
		}
		list.clear();
		list.addAll(newList);
		return list;
	}

	/**
	 * 得到搜索关键词
	 * 
	 * */
	private class SearchTask extends AsyncTask<Void, Void, Integer>{
        private final int STATE_FINISH = 0;
        private final int STATE_EXCEPTION = 1;

        private Context context;

        private String errorString = null;

        private ProgressDialog mProgressDlg;

        public SearchTask(Context context) {
            this.context = context;
            // The progress dialog is created here but shown only in onPreExecute, when execute is
            // called.
            mProgressDlg = com.quadatec.hd.utils.Dialog.initProgress(mProgressDlg, context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDlg.show();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Gson's TypeToken keeps the full generic type, including the map and list element
            // types, for download to use as the target type.
            Type typ = new TypeToken<List<Map<String, List<String>>>>() {
            }.getType();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("classSize", 10);
            map.put("keywordSize", 5);

            try {
                // listmapSearch is written on the background thread and read only in
                // onPostExecute, which runs on the UI thread after this returns.
                listmapSearch = (List<Map<String, List<String>>>) application.downloadInstance.download(
                        application.url_search_keyword,
                        map,
                        HttpRequestType.Get, typ);
            } catch (Exception e) {
                e.printStackTrace();

                errorString = application.errorCodeInstance.getErrorString(e);

                return STATE_EXCEPTION;
            }
            return STATE_FINISH;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (mProgressDlg.isShowing()){
                mProgressDlg.dismiss();
            }

            switch (result) {
                case STATE_FINISH:
                    // Flattening must run before the adapter is built, because the adapter
                    // receives the list_search object created here.
                    changeMapSearchToList();
                    search_list.setVisibility(View.VISIBLE);
                    search_list.setAdapter(new SearchAdapter(context, list_search));
                    break;
                case STATE_EXCEPTION:
                    Toast.makeText(context, errorString, Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    }

	/**
	 * SearchDialog 搜索列表的适配器
	 * 
	 * */
	private class SearchAdapter extends BaseAdapter {
		private List<Search> list_search;
		private Context context;

		public SearchAdapter(Context context, List<Search> list_search) {
			this.context = context;
			this.list_search = list_search;
		}

		public int getCount() {
			return list_search.size();
		}

		public Object getItem(int position) {
			return list_search.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is inflated on every call; convertView is not reused.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int pos = position;

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = mInflater.inflate(R.layout.searchdialog_item, null);

			TextView search_tv = (TextView) v.findViewById(R.id.search_tv);
			SegmentButton search_button = (SegmentButton) v.findViewById(R.id.search_button);

			// The row label is the category key looked up in application.share_data_classId, shown
			// in square brackets.
			search_tv.setText("["+application.share_data_classId.get(list_search.get(position).getCategory().toString())+"] ");

			search_button.setDefaultDrawable(0);
			search_button.setSelectDrawable(0);
			
			int size = (int) context.getResources().getDimension(R.dimen.search_list_item_size);
			search_button.setTextSize(size);
			search_button.setDefaultColor(Color.WHITE);
			search_button.setSelectColor(Color.WHITE);

			// Each keyword costs its length plus 5, and a button is added only while the running
			// total is below maxLength. For example, with maxLength 20 and names of lengths 6, 10
			// and 3, the totals are 6 (added), 21 (skipped) and 29 (skipped). The total only
			// grows, so the added buttons always form a prefix of the name list.
			int keyLength = 0;
			int maxLength = (int) context.getResources().getDimension(R.dimen.search_key_length);
			for (int i = 0; i < list_search.get(position).getName().size(); i++) {
			    keyLength += list_search.get(position).getName().get(i).length();
                if (keyLength < maxLength){
                    search_button.newButton(list_search.get(position).getName().get(i));
                }
                keyLength += 5;
			}

			search_button.setOnSegmentChangedListener(new SegmentButton.OnSegmentChangedListener() {

				public void onSegmentChanged(int index) {
					// The segment index maps directly onto getName() because the shown buttons are
					// a prefix of the names; pos picks the row's category from list as classId.
					keyword = list_search.get(pos).getName().get(index);
					classId = list.get(pos);
					new SearchResultTask().execute();
				}
			});
			
			return v;
		}
		
	}
	
	/**
	 * A new instance is made for each search, because an AsyncTask can run only once.
	 */
	private class SearchResultTask extends AsyncTask<String, Void, Integer>{
        private final int STATE_FINISH = 0;
        private final int STATE_EXCEPTION = 1;
        private SearchResult listinfo;
        private String errorString = null;
        private ProgressDialog mProgressDlg;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The progress dialog is rebuilt on each run with the searching message before it is
            // shown.
            mProgressDlg = com.quadatec.hd.utils.Dialog.initProgress(mProgressDlg, context);
            mProgressDlg.setMessage(context.getString(R.string.searching_wait));
            mProgressDlg.show();

        }

        @Override
        protected Integer doInBackground(String... params) {
            // The TypeToken lets download target SearchResult as its result type.
            Type type = new TypeToken<SearchResult>() {}.getType();

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("keyword", keyword);
            map.put("classId", classId);
            map.put("ps", 20);
            map.put("p", 1);

            try {
                listinfo  = (SearchResult) application.downloadInstance.download(
                        application.url_asset_search,
                        map,
                        HttpRequestType.Get,
                        type);
                } catch (Exception e) {
                    e.printStackTrace();

                    errorString = application.errorCodeInstance.getErrorString(e);

                    return STATE_EXCEPTION;
                }

            return STATE_FINISH;
        }

        @Override
        protected void onPostExecute(Integer result) {
            mProgressDlg.dismiss();
            switch (result) {
                case STATE_FINISH:
                    // A result whose isSuccess is false shows a no-match alert; its OK handler is
                    // empty, so the button only closes the alert.
                    if (listinfo.isSuccess() == true) {
                        Intent intent = new Intent(getContext().getApplicationContext(),
                                SearchResultShow.class);
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("classId", classId);
                        intent.putExtra("listinfo", listinfo);
                        // The result screen is opened by name through Desktop, and the search
                        // dialog is then dismissed.
                        Desktop.switchActivity("SearchResultShow", intent);
                        dismiss();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(context.getString(R.string.search_result));
                        builder.setMessage(context.getString(R.string.search_no_match));
                        builder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        dialog.setTitle(context.getString(R.string.search_result));
                        dialog.show();
                    }

                    break;
                    case STATE_EXCEPTION:
                        // Download failures appear as a short toast; showMessage drops a null or
                        // empty message.
                        showMessage(errorString);
                    break;
            }


        }
    }
}
