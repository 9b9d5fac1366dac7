/*
 * Runs a file search page: a search box with a dropdown of recent search strings saved per user, a
 * server search whose results are stored through DBService and listed, and per-row actions to
 * open, return, download, move, rename or delete a file. onCreate calls init, which must run
 * initData first, because the views inflate with mContext and the popup's footer depends on the
 * history that initData loads. The history lives in one shared list, listViewAdapterData:
 * resolvePrefsToList refills it, typing filters it in place, and HistoryRecordAdapter draws it.
 * entityList holds the latest results; the result rows, the photo viewer list and deletion all
 * work on it.
 */
package com.velravik.cloud.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.CloudFileAdapter;
import com.velravik.cloud.adapter.SearchResultAdapter;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.dialog.VelravikAlertDialog;
import com.velravik.cloud.dialog.ReNameDialog;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.IntentUtils;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 搜索页面用来展示搜索的结果列表
 */
public class SearchFileActivity extends BaseActivity implements View.OnClickListener, CloudFileAdapter.OnChildSelectedListener {
    private ImageView          headerBackImg;
    private EditText           headerSearchEdit;
    private TextView           headerCancelOrSearch;
    private View               headerDivider;
    /**
     * Hidden until a search returns at least one file, and hidden again when the box is emptied or
     * a search returns nothing.
     */
    private ListView           searchResultListView;
    private SearchResultAdapter    searchResultAdapter;
    /**
     * Replaced by each successful search. Row clicks index it by ListView position, and deletions
     * remove from it, so it must stay the same list that searchResultAdapter was built with.
     */
    private List<DBCloudFileEntity> entityList;

    private View popupWindowView;
    private ListView popupWindowListView;
    private View popupWindowListViewFooter;
    private PopupWindow popupWindow;
    /**
     * This one list object is kept for the page's whole life. resolvePrefsToList clears and
     * refills it rather than replacing it, so the popup adapter, which reads the field directly,
     * always sees the current contents.
     */
    private List<String> listViewAdapterData = new ArrayList<String>(RECORD_MAX_AMOUNT);
    private static final int RECORD_MAX_AMOUNT = 5;
    private HistoryRecordAdapter listViewAdapter;
    /**
     * Set only through setPopupWindowFooter. When true, the popup shows the clear-all footer and
     * each row's history and delete icons; when false, the footer and both icons are hidden.
     */
    private boolean showCompletePop = true;

    /**
     * Set to the activity itself in initData. Anything that inflates or builds dialogs with it
     * must run after initData.
     */
    private Context mContext;
    private VelravikCloud mVelravikCloud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(R.layout.velravik_cloud_search_file_activity);
        init();
    }

    /**
     * The order matters. initData sets mContext and loads the saved history, intView builds the
     * views that read both, and setListener needs every view to exist already.
     */
    private void init() {
        initData();
        intView();
        setListener();
    }

    private void intView() {
        initHeaderView();
        initFooterView();
        initPopupWindowView();
    }

    private void initHeaderView() {
        headerBackImg = (ImageView) findViewById(R.id.header_back_img);
        headerSearchEdit = (EditText) findViewById(R.id.velravik_cloud_clear_et);
        headerCancelOrSearch = (TextView) findViewById(R.id.header_cancel_or_search_tv);
        headerDivider = findViewById(R.id.header_divider);
        searchResultListView = (ListView) findViewById(R.id.search_result_lv);
    }

    private void initFooterView() {
        // Inflated once and kept, so setPopupWindowFooter can add and remove the same view object
        // whenever the history or the box's text changes.
        popupWindowListViewFooter = View.inflate(mContext, R.layout.velravik_cloud_search_del_history_reco_footer, null);
    }

    /**
     * Builds the history dropdown under the header divider and shows it at once. The footer is
     * decided before setAdapter, using the history loaded by initData: with no records there is no
     * clear-all footer.
     */
    private void initPopupWindowView() {
        popupWindowView = View.inflate(mContext, R.layout.velravik_cloud_show_history_record_popupwin, null);
        popupWindowListView = (ListView) popupWindowView.findViewById(R.id.show_history_reco_lv);

        if (listViewAdapterData.size() == 0) {
            setPopupWindowFooter(false);
        } else { // 有历史搜索记录，加上脚部View - 清除全部搜索记录
            setPopupWindowFooter(true);
        }

        listViewAdapter = new HistoryRecordAdapter();
        popupWindowListView.setAdapter(listViewAdapter);

        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null)); // 设置空的背景以便使下拉菜单点击外围可消失
        // Lets the soft keyboard stay usable while the dropdown is open. Together with
        // setFocusable(false), this keeps keystrokes going to the search box instead of the popup.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        showPopupWindow();
    }

    /**
     * Loads the history into listViewAdapterData here, so it is ready before the popup and its
     * footer are built.
     */
    private void initData() {
        mContext = this;
        mVelravikCloud = VelravikCloud.getVelravikCloud();
        resolvePrefsToList();
    }

    /**
     * 设置popupWindow是否需要加入脚部View - 清除所有搜索记录
     * 
     * @param showCompletePop
     * @return void
     */
    private void setPopupWindowFooter(boolean showCompletePop) {
        // The flag is stored before the footer is touched, so HistoryRecordAdapter hides or shows
        // its row icons to match on the next notifyDataSetChanged.
        this.showCompletePop = showCompletePop;

        if (this.showCompletePop) {
            // The count checks keep the footer added at most once, and avoid removing a footer
            // that is not there, however often this is called.
            if (popupWindowListView.getFooterViewsCount() == 0) {
                popupWindowListView.addFooterView(popupWindowListViewFooter);
            }
        } else {
            if (popupWindowListView.getFooterViewsCount() > 0) {
                popupWindowListView.removeFooterView(popupWindowListViewFooter);
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Both the back image and the "cancel" state of the right-hand button start MainActivity
        // and finish this page. They do not return a result to a caller.
        if (v == headerBackImg) {
            startActivity(new Intent(mContext, MainActivity.class));
            this.finish();
        } else if (v == headerSearchEdit) {
            // With no history (or with every record filtered out by onTextChanged), the click does
            // nothing, so no empty dropdown appears.
            if (listViewAdapterData.size() == 0) {
                return;
            }
            if (popupWindow != null) {
                // Keeping the popup unfocusable on every show lets the user go on typing in the
                // box while the suggestions are visible.
                popupWindow.setFocusable(false);
            }

            // The clear-all footer and the row icons appear only for an empty box, when the full
            // history is listed. Once text is typed, the filtered rows show only text.
            if (headerSearchEdit.getText().toString().trim().length() == 0
                    && listViewAdapterData.size() != 0) {
                // 当点击编辑框且搜索字符串为空，有历史搜索记录，加上脚部View - 清除全部搜索记录
                setPopupWindowFooter(true);
            } else {
                // 否则不需要加上脚部View - 清除全部搜索记录
                setPopupWindowFooter(false);
            }
            listViewAdapter.notifyDataSetChanged();

            // Anchored under the header divider. update() applies the focus change made above to a
            // popup that may already be showing.
            popupWindow.showAsDropDown(headerDivider);
            popupWindow.update();
        } else if (v == headerCancelOrSearch) {
            // The button's own label is its state. onTextChanged, doSearch and
            // resetSearchTextState switch it between cancel and go-search, and this check compares
            // it with the cancel string.
            if (headerCancelOrSearch.getText().toString().equals(getResources().getString(R.string.velravik_cloud_cancel))) {
                startActivity(new Intent(mContext, MainActivity.class));
                this.finish();
            } else { // 正在go搜索中
                // The text is trimmed before it is recorded and searched, so "  a " and "a" count
                // as the same history entry.
                final String text = headerSearchEdit.getText().toString().trim();
                // 1.添加搜索历史记录
                addSearchRecord(text);
                // 2.执行搜索
                doSearch(text);
            }

        }
    }

    private void setListener() {
        headerBackImg.setOnClickListener(this);
        headerSearchEdit.setOnClickListener(this);
        headerSearchEdit.addTextChangedListener(new EditTextChangedListener());
        headerCancelOrSearch.setOnClickListener(this);

        // Picking a history row puts its text in the box with the cursor at the end, moves that
        // entry to the front of the history, runs the search and closes the dropdown.
        popupWindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = listViewAdapterData.get(position);

                // setText also fires EditTextChangedListener, which re-filters the list and
                // re-shows the popup before the dismiss below closes it.
                headerSearchEdit.setText(text);
                headerSearchEdit.setSelection(text.length());
                addSearchRecord(text);

                // 执行搜索
                doSearch(text);
                popupWindow.dismiss();
            }
        });
        // Looks up the clicked row by position in entityList. Files of type 1 or 2 return to the
        // caller; other files open by their name's type: photo, video, or a toast saying the file
        // cannot be opened.
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DBCloudFileEntity entity = entityList.get(position);
                // Types 1 and 2 are not opened here; their real id goes back to the caller as the
                // result and the page closes.
                if(entity.getFile_type() == 1 || entity.getFile_type() == 2){
                    Intent intent = new Intent();

                    intent.putExtra("search_return", entity.getReal_id());

                    setResult(RESULT_OK, intent);

                    finish();
                } else {
                    // The photo viewer gets the clicked entity plus every photo entity in the
                    // current results, so it can page through all of them.
                    if (StringUtils.isPhotoRes(entity.getCloud_file_name())) {
                        // 获得列表上的所有图片类型的file entity 
                        ArrayList<DBCloudFileEntity> picTypeDbFile = HandlerUtils.getPicTypeDbFile(entityList);
                        // 跳转到显示图片的Activity
                        ImageDetailActivity.startActivity(SearchFileActivity.this, entity, picTypeDbFile);
        
                    } else if (StringUtils.isVideoRes(entity.getCloud_file_name())) {
                        // A video plays from the local path only if a transport record exists, its
                        // path is non-empty and the file is still on disk. In every other case it
                        // streams from the URL built from the cloud file name.
                        DBCloudTransportEntity tranportEntityByLocalID = DBService.getTranportEntityByLocalID(entity.getLocal_id());
                        if (tranportEntityByLocalID == null || TextUtils.isEmpty(tranportEntityByLocalID.getLocal_path())) { // 本地视频文件不存在或已删除
                            String videoUrl = OSSUtil.getVideoUrl(entity.getCloud_file_name());
                            IntentUtils.playNetVideo(SearchFileActivity.this, videoUrl);
                        } else {
                            String local_path = tranportEntityByLocalID.getLocal_path();
                            if (new File(local_path).exists()) {
                                IntentUtils.playLocalVideo(SearchFileActivity.this, local_path);
                            } else { // 本地视频文件不存在或已删除
                                String videoUrl = OSSUtil.getVideoUrl(entity.getCloud_file_name());
                                IntentUtils.playNetVideo(SearchFileActivity.this, videoUrl);
                            }
                        }
                    } else {
                        ToastUtil.showToast(R.string.velravik_cloud_not_support_open_file);
                    }
                }
            }
        });

        // The clear-all footer asks for confirmation first. Confirming empties the shared list,
        // redraws the dropdown, saves the now empty history and closes the popup.
        popupWindowListViewFooter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.velravik_cloud_warning)//
                        .setMessage(R.string.velravik_cloud_sure_to_clear_history_records)//
                        .setPositiveButton(R.string.velravik_cloud_sure_to_clear, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 1.移除所有历史记录
                                listViewAdapterData.clear();
                                // 2.通知记录列表，更新
                                listViewAdapter.notifyDataSetChanged();
                                // 3.更新sp
                                storeDataToPrefs(listViewAdapterData);

                                popupWindow.dismiss();
                            }
                        }).setNegativeButton(R.string.velravik_cloud_cancel, null).create().show();
            }
        });

    }

    /**
     * Returns the button to an enabled go-search state after a search ends with results or fails,
     * so the user can search again.
     */
    private void resetSearchTextState() {
        headerCancelOrSearch.setText(R.string.velravik_cloud_go_search);
        headerCancelOrSearch.setEnabled(true);
    }

    /**
     * 执行搜索
     * 
     * @param filename
     * @return void
     */
    private void doSearch(final String filename) {
        // The button is disabled while the request runs so it cannot start a second search. Each
        // callback below re-enables it.
        headerCancelOrSearch.setText(R.string.searching);
        headerCancelOrSearch.setEnabled(false);

        // 执行搜索
        VelravikCloud.getVelravikCloud().getObjectsList(623, "0", FileObjectReqType.ALL, FileObjectSortMethod.SORT_BY_SYS, filename, 1, 65535, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                // Only a response carrying the same request id (623) that was passed to
                // getObjectsList is handled; any other id is ignored here.
                if (623 == result.getRequestId()) {
                    String user_name = VelravikCloud.getVelravikCloud().getUserName();
                    List<FileObject> fileObjectList = ((GetObjectsListResult) result).getFileObjectList();
                    // The returned FileObjects are stored for the current user, and the entities
                    // returned by DBService become entityList. The row click handlers and delete
                    // code then work on these entities, not on the raw FileObjects.
                    entityList = DBService.insertSearchFileList(fileObjectList, user_name);
                    // An empty result shows a dialog and hides the old results.
                    if (entityList.size() == 0) {
                        searchResultListView.setVisibility(View.GONE);
                        new AlertDialog.Builder(mContext).setTitle(R.string.velravik_cloud_warning).setMessage(R.string.velravik_cloud_search_result_null).setPositiveButton(R.string.velravik_cloud_sure, null).create().show();
                        // After an empty result the button reads cancel, so pressing it leaves the
                        // page instead of repeating the same search.
                        headerCancelOrSearch.setText(R.string.velravik_cloud_cancel);
                        headerCancelOrSearch.setEnabled(true);
                    } else {
                        searchResultListView.setVisibility(View.VISIBLE);
                        // A new adapter is built for each result set, and the activity registers
                        // itself for the per-row actions that arrive through onChildSelected.
                        searchResultAdapter = new SearchResultAdapter(mContext, entityList, searchResultListView);
                        searchResultAdapter.setOnChildSelectedListener(SearchFileActivity.this);
                        searchResultListView.setAdapter(searchResultAdapter);
                        
                        resetSearchTextState();
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                // Transport failures always show the message the error-code map holds under 404.
                // Command failures look up the server's code instead, falling back to "unknown
                // error".
                resetSearchTextState();
                ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SearchFileActivity.this).get(404));
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                resetSearchTextState();
                ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SearchFileActivity.this).get(errorCode, "unknown error"));
                
            }
        });
    }

    /**
     * 添加搜索历史记录到Sharedpreference(最多添加5个，超过最大数目则移除最早添加的那个)
     * (如果有该搜索历史记录则删除，仍添加到首位)
     * 
     * @param history
     * @return void
     */
    private void addSearchRecord(String history) {
        // Reloads from preferences first, so an in-memory list that typing has filtered is not
        // what gets saved. Example: with stored [a,b,c,d,e], adding "c" gives [c,a,b,d,e], while
        // adding "f" gives [f,a,b,c,d,e] and then drops index 5 ("e").
        listViewAdapterData = resolvePrefsToList();
        // 如果有该搜索历史记录则删除，添加到首位
        if (listViewAdapterData.contains(history)) {
            // Removing an existing copy before inserting at index 0 keeps the entries unique, so
            // the size check below only ever has to drop one entry.
            listViewAdapterData.remove(history);
        }
        // 添加到首位
        listViewAdapterData.add(0, history);
        // 如果集合中超过5个历史记录，则删除集合中最早添加的那个
        if (listViewAdapterData.size() > RECORD_MAX_AMOUNT) {
            // Index RECORD_MAX_AMOUNT is the last slot after the insert, which holds the oldest
            // entry.
            listViewAdapterData.remove(RECORD_MAX_AMOUNT);
        }
        // 保存
        storeDataToPrefs(listViewAdapterData);

    }

    /**
     * 把Sharedpreference中"历史记录"取出转换成List
     * 
     * @return List<String>
     */
    private List<String> resolvePrefsToList() {
        // Preferences are opened under the file named by the current user name, so each account
        // keeps its own history.
        String uname = mVelravikCloud.getUserName();
        SharedPreferences sp = getSharedPreferences(uname, MODE_PRIVATE);
        String prefsStrValue = sp.getString("history_record_key", "");
        // An empty stored string leaves listViewAdapterData as it is. This is also what happens
        // after a clear-all, when the list has already been emptied.
        if (!prefsStrValue.equals("")) {
            listViewAdapterData.clear();
            // Every stored entry is preceded by the three-character separator "%&^". substring(3)
            // drops the leading one, and the regex splits on the rest. Example: "%&^a%&^b" becomes
            // "a%&^b", which splits to [a, b].
            String[] split = prefsStrValue.substring(3).split("%&\\^");

            for (String str : split) {
                listViewAdapterData.add(str);
            }
        }
        // Returns the field itself, so a caller that assigns the result keeps the same list object
        // that the adapter reads.
        return listViewAdapterData;
    }

    /**
     * sharedPreferences存历史记录
     * 
     * @param list
     * @return void
     */
    private void storeDataToPrefs(List<String> list) {
        StringBuffer stringBuffer = new StringBuffer();

        for (int i = 0; i < list.size(); i++) {
            // Writes the separator before every entry, including the first. This matches the
            // substring(3) in resolvePrefsToList, and an empty list gives an empty string.
            stringBuffer.append("%&^").append(list.get(i));
        }

        String uname = mVelravikCloud.getUserName();
        SharedPreferences sp = getSharedPreferences(uname, MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();// 获取编辑器
        edit.putString("history_record_key", stringBuffer.toString());
        // commit writes synchronously, so a resolvePrefsToList call right after (for example, from
        // the next keystroke) reads the new value.
        edit.commit();
    }

    /**
     * Draws listViewAdapterData in the history popup. Items are the strings themselves, and the
     * ids are their positions.
     */
    class HistoryRecordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listViewAdapterData.size();
        }

        @Override
        public Object getItem(int position) {
            return listViewAdapterData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int currentPosition, View convertView, ViewGroup parent) {
            HistoryRecordViewHolder holder;

            // Rows are recycled through a view holder stored in the tag, so the three child views
            // are looked up once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.velravik_cloud_search_history_listview_item, parent, false);
                holder = new HistoryRecordViewHolder();
                holder.itemHistoryImg = (ImageView) convertView.findViewById(R.id.item_history_img);
                holder.itemText = (TextView) convertView.findViewById(R.id.item_text);
                holder.itemDelRecordImg = (ImageView) convertView.findViewById(R.id.item_delrecord_img);
                convertView.setTag(holder);
            } else {
                holder = (HistoryRecordViewHolder) convertView.getTag();
            }

            // Which icons are visible follows showCompletePop, and this is reapplied on every bind
            // because a recycled row may carry the other state.
            if (!showCompletePop) {
                holder.itemHistoryImg.setVisibility(View.GONE);
                holder.itemDelRecordImg.setVisibility(View.GONE);
            } else {
                holder.itemHistoryImg.setVisibility(View.VISIBLE);
                holder.itemDelRecordImg.setVisibility(View.VISIBLE);
                // The listener is set again on every bind because it captures currentPosition, and
                // a recycled row may now stand for a different position. It is only set while the
                // icons are shown.
                holder.itemDelRecordImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 1.移除掉该记录
                        listViewAdapterData.remove(currentPosition);
                        // 2.更新
                        storeDataToPrefs(listViewAdapterData);
                        // 3.通知列表，刷新
                        notifyDataSetChanged();

                        // When the last record is deleted the dropdown closes, since it would
                        // otherwise show an empty list.
                        if (listViewAdapterData.size() == 0) {
                            popupWindow.dismiss();
                        }
                    }
                });

            }
            // The text is bound outside the branch above, so it is set for every row in both
            // modes.
            holder.itemText.setText(listViewAdapterData.get(currentPosition));
            return convertView;
        }

        class HistoryRecordViewHolder {
            ImageView itemHistoryImg;
            TextView itemText;
            ImageView itemDelRecordImg;
        }
    }

    /**
     * Filters the history dropdown as the user types and switches the right-hand button between
     * cancel and go-search.
     */
    class EditTextChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Every change first restores the full history from preferences. For non-empty text, it
         * then keeps only the entries that contain the trimmed text and start with the same
         * character. It ends with performClick on the box, so onClick chooses the footer mode and
         * shows or skips the popup.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // 搜索文本改变时，去除掉listViewAdapterData中与搜索文本不匹配的项，剩下的是s的历史搜索记录
            if (s.toString().trim().length() == 0) { // 搜索编辑框文本长度为0
                // An empty box hides the previous results and turns the button into cancel, which
                // leaves the page.
                searchResultListView.setVisibility(View.GONE);
                headerCancelOrSearch.setText(R.string.velravik_cloud_cancel);
                // 1.恢复所有历史记录
                resolvePrefsToList();

            } else { // 搜索编辑框文本长度不为0
                headerCancelOrSearch.setText(R.string.velravik_cloud_go_search);
                String s2 = s.toString().trim();
                // 1.恢复所有历史记录
                resolvePrefsToList();
                // 2.如果添加历史记录的集合中没有数据，则直接返回，不再移除数据
                if (listViewAdapterData.size() == 0) {
                    // With no stored history there is nothing to filter. The method returns before
                    // performClick, so no popup is shown.
                    return;
                }
                // 3.如果历史记录不包含s2，或者首字符与s2的首字符不同，移除
                ArrayList<String> arrayList = new ArrayList<String>(listViewAdapterData);

                // Iterates over a copy because entries are removed from listViewAdapterData during
                // the loop. Example: with history [photo, hphoto, video] and "ph" typed, "photo"
                // stays; "hphoto" contains "ph" but starts with 'h', so it goes; "video" goes too.
                for (String str : arrayList) {
                    if (!(str.contains(s2) && str.charAt(0) == s2.charAt(0))) {
                        // 移除
                        listViewAdapterData.remove(str);
                    }
                }

                // 4.如果listViewAdapterData为空则隐藏
                if (listViewAdapterData.size() == 0) {
                    // Closing here covers the case where the popup was already showing, because
                    // the performClick that follows returns early on an empty list and would not
                    // hide it.
                    popupWindow.dismiss();
                }
            }
            // 模拟点击搜索框弹出
            headerSearchEdit.performClick();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * The show is posted to the divider's message queue so it runs after the header has been laid
     * out and attached. The popup is anchored under the divider, and showing it earlier can fail
     * for lack of a window token.
     */
    private void showPopupWindow() {
        headerDivider.post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(headerDivider);
                    popupWindow.update();
                }
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.velravik.cloud.adapter.CloudFileAdapter.OnChildSelectedListener#onChildSelected(com.velravik.cloud.database.DBCloudFileEntity, com.velravik.cloud.adapter.CloudFileAdapter.HandlerType)
     */

    @Override
    public void onChildSelected(DBCloudFileEntity entity, CloudFileAdapter.HandlerType handlerType) {
        // Sends each adapter action to its handler. Action types not listed here are ignored.
        if (CloudFileAdapter.HandlerType.DOWNLOAD == handlerType) {
            doDownload(entity);
        } else if (CloudFileAdapter.HandlerType.MOVE == handlerType) {
            doMove(entity);
        } else if (CloudFileAdapter.HandlerType.DELETE == handlerType) {
            doDelFile(entity);
        } else if (CloudFileAdapter.HandlerType.RENAME == handlerType) {
            doReName(entity);
        }
    }

    /**
     * 移动
     * 
     * @param entity
     * @return void
     */
    private void doMove(DBCloudFileEntity entity) {

        // The file's current directory id is sent as "real_id", and its own real id goes in a
        // one-element JSON string list under "json". The chooser decodes both from the intent
        // extras.
        String dir_id = entity.getDir_id();
        String user_name = entity.getUser_name();

        Intent intent = new Intent(mContext, FileUploadDirChooseActivity.class);

        Gson gson = new Gson();
        List<String> dataStringList = new ArrayList<>();
        dataStringList.add(entity.getReal_id());
        String json = gson.toJson(dataStringList, new TypeToken<List<String>>() {
        }.getType());

        // The value 110 under "intent_key" is what this page sends to the chooser; nothing in this
        // file reads it back.
        intent.putExtra("intent_key", 110);
        intent.putExtra("json", json);
        intent.putExtra("user_name", user_name);
        intent.putExtra("real_id", dir_id);

        startActivity(intent);
    }

    /**
     * 下载
     * @param entity 要下载的文件
     */
    private void doDownload(DBCloudFileEntity entity) {
        // 查询有没有下载历史记录
        if (DBService.getTranportEntityByLocalID(entity.getLocal_id()) != null) {
            // 获取过去下载transportEntity 并处理（是否覆盖等）
            DBCloudTransportEntity tranportEntityByLocalID = DBService.getTranportEntityByLocalID(entity.getLocal_id());
            // 处理
            switch (tranportEntityByLocalID.getTransport_type()) {
            // For a transport record of type 0, the state is not checked. handleConfict either
            // clears a record whose local file is gone and lets the download go ahead, or shows
            // the conflict dialog and stops here.
            case 0:
                int i_u = tranportEntityByLocalID.getTransport_state();
                if (i_u == 4) {

                }
                // 找本地文件，看看有没有，如果没有，直接删数据库，走Service。
                if (handleConfict(tranportEntityByLocalID)) {
                    return;
                }
                break;
            case 1:
                // For type 1, states 0, 1 and 2 stop with a "download already running" toast,
                // state 3 goes through handleConfict, and any other state falls through to a new
                // download.
                int i_d = tranportEntityByLocalID.getTransport_state();
                // 下载任务正在进行
                if (i_d == 0 || i_d == 1 || i_d == 2) {
                    ToastUtil.showToast(R.string.velravik_cloud_download_task_already_running);
                    return;
                } else if (i_d == 3) {
                    if (handleConfict(tranportEntityByLocalID)) {
                        return;
                    }
                }

                break;
            default:
                break;
            }

        }

        // The download is handed to DownService as a JSON list with one DownEntity, under the key
        // and action the service reads. sendDownServcie builds the same entity, so a change here
        // has to be made there too.
        Intent intent = new Intent(mContext, DownService.class);

        Gson gson = new Gson();
        DownEntity downEntity = new DownEntity();
        downEntity.setCloud_file_name(entity.getCloud_file_name());
        downEntity.setFile_name(entity.getFile_name());
        downEntity.setFile_size(entity.getFile_size());
        downEntity.setFile_type(DownEntity.getFileType(entity.getFile_name()));
        // Only file_type 0 counts as a plain file; every other type is marked as a folder.
        if (entity.getFile_type() == 0) {
            downEntity.setFolder(false);
        } else {
            downEntity.setFolder(true);
        }
        downEntity.setLocal_id((int) entity.getLocal_id());
        // The local target path is built from the current user name and the file's name.
        downEntity.setLocal_path(FileUtils.getDownloadFilePath(VelravikCloud.getVelravikCloud().getUserName(), downEntity.getFile_name()));

        downEntity.setReal_id(entity.getReal_id());
        downEntity.setSelected(false);
        downEntity.setThumbUrl(OSSUtil.getPhotoUrl(entity.getCloud_file_name(), true));
        // Transfer size and speed start at 0, because this is sent as a new download.
        downEntity.setTransfer_size(0);
        downEntity.setSpeed(0);

        List<DownEntity> downList = new ArrayList<>();
        downList.add(downEntity);

        String json = gson.toJson(downList, new TypeToken<List<DownEntity>>() {
        }.getType());
        intent.putExtra("JSON_LIST_OF_DONWENTITY_KEY", json);
        intent.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");

        startService(intent);

    }

    /**
     * 弹出dialog提示用户选择：打开本地文件、重新下载或取消
     */
    class MyDialog extends Dialog implements View.OnClickListener {
        /**
         * A choice dialog that shows itself as soon as it is constructed. Its three buttons open
         * the existing local file, download again, or just close.
         */
        TextView mOpenLocalFileTV;
        TextView mReDownTV;
        TextView mCancelTV;
        /**
         * Records the choice: true for open and cancel, false for redownload. It is set only
         * inside onClick, after the constructor has returned.
         */
        private boolean mReturn;
        private DBCloudTransportEntity mTransFileEntity;

        public MyDialog(Context context, DBCloudTransportEntity e) {
            super(context, R.style.velravik_cloud_dialog);
            setContentView(R.layout.velravik_cloud_dialog);
            mTransFileEntity = e;
            mOpenLocalFileTV = (TextView) findViewById(R.id.velravik_cloud_dialog_open_local_file);
            mReDownTV = (TextView) findViewById(R.id.velravik_cloud_dialog_redownload_file);
            mCancelTV = (TextView) findViewById(R.id.velravik_cloud_dialog_cancel);
            mOpenLocalFileTV.setOnClickListener(this);
            mReDownTV.setOnClickListener(this);
            mCancelTV.setOnClickListener(this);

            // show() runs at the end of the constructor. Creating a MyDialog is enough to display
            // it, and the caller does not need to call show().
            show();
            // 设置点击外边和按返回键可以取消dialog显示
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);
        }

        public boolean getReturnFlag() {
            return mReturn;
        }

        @Override
        public void onClick(View view) {
            if (view == mOpenLocalFileTV) {
                // Opens the local copy with an ACTION_VIEW intent, typed by the MIME type
                // FileUtils derives. Dialog has no startActivity of its own, so this call goes to
                // the outer activity.
                String local_path = mTransFileEntity.getLocal_path();
                File file = new File(local_path);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), FileUtils.getMIMEType(file));
                startActivity(intent);
                mReturn = true;
                cancel();
            } else if (view == mReDownTV) {
                // 找数据库 DBCloudEntity
                DBCloudFileEntity fileByLocalID = DBService.getFileByLocalID(mTransFileEntity.getLocal_id());
                // 找到就删掉 下载历史记录，从头再下比较方便。
                DBService.deleteTransport(mTransFileEntity.getLocal_id());// 不用删本地文件

                mReturn = false;

                sendDownServcie(fileByLocalID);
                cancel();
            } else if (view == mCancelTV) {
                mReturn = true;
                cancel();
            }
        }

    }

    // 返回true则跳过下载任务
    private boolean handleConfict(DBCloudTransportEntity tranportEntity) {
        // Returns true when the caller should stop. A record whose local file is missing is
        // deleted and false is returned, so doDownload goes on to a new download. An existing file
        // opens MyDialog and returns true, because the redownload choice starts its own download.
        boolean flag = false;
        String local_path = tranportEntity.getLocal_path();
        File file = new File(local_path);
        if (file.exists() == false) {
            DBService.deleteTransport(tranportEntity.getLocal_id());
            flag = false;
        } else {
            MyDialog myDialog = new MyDialog(mContext, tranportEntity);
            // The flag is read right after the dialog is shown, before any button can be pressed,
            // so the log line shows the dialog's initial value.
            Log.i("handleConfict ", "" + myDialog.getReturnFlag());
            // The dialog's buttons decide what happens; the redownload choice starts the download itself.
            flag = true;
        }
        return flag;
    }

    /**
     * 发动DownService
     * 
     */
    private void sendDownServcie(DBCloudFileEntity entity) {
        // Builds the same single-DownEntity JSON payload as doDownload, using the given file
        // entity, and starts DownService with it. Only MyDialog's redownload choice calls it.
        Intent intent = new Intent(mContext, DownService.class);

        Gson gson = new Gson();
        DownEntity downEntity = new DownEntity();
        downEntity.setCloud_file_name(entity.getCloud_file_name());
        downEntity.setFile_name(entity.getFile_name());
        downEntity.setFile_size(entity.getFile_size());
        downEntity.setFile_type(DownEntity.getFileType(entity.getFile_name()));
        if (entity.getFile_type() == 0) {
            downEntity.setFolder(false);
        } else {
            downEntity.setFolder(true);
        }

        downEntity.setLocal_id((int) entity.getLocal_id());
        downEntity.setLocal_path(FileUtils.getDownloadFilePath(VelravikCloud.getVelravikCloud().getUserName(), downEntity.getFile_name()));

        downEntity.setReal_id(entity.getReal_id());
        downEntity.setSelected(false);
        downEntity.setThumbUrl(OSSUtil.getPhotoUrl(entity.getCloud_file_name(), true));

        downEntity.setTransfer_size(0);
        downEntity.setSpeed(0);

        List<DownEntity> downList = new ArrayList<>();
        downList.add(downEntity);

        String json = gson.toJson(downList, new TypeToken<List<DownEntity>>() {
        }.getType());
        intent.putExtra("JSON_LIST_OF_DONWENTITY_KEY", json);
        intent.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");

        startService(intent);
    }

    /**
     * 重命名
     * 
     * @param fileEntity
     * @return void
     */
    private void doReName(final DBCloudFileEntity fileEntity) {
        // 搞个Dialog，上面写文件名old，有个edittext
        ReNameDialog reNameDialog = new ReNameDialog(mContext, R.style.velravik_cloud_dialog);
        // The dialog gets the entity to display the old name. On confirm, the new name is turned
        // into FileObjects that keep the same directory id, so this is a rename, not a move.
        reNameDialog.setDBCloudEntity(fileEntity);
        reNameDialog.setOnReNameListener(new ReNameDialog.OnReNameListener() {
            @Override
            public void onConfirm(ReNameDialog alertDialog, String new_name) {
                alertDialog.dismiss();
                final List<FileObject> fileObjects = HandlerUtils.parseFileEntity2FileObjects(fileEntity, new_name, fileEntity.getDir_id());
                requestObjectModify(fileEntity, fileObjects);
            }

            @Override
            public void onCancel(ReNameDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        reNameDialog.show();
    }

    /**
     * Runs only when checkNetState returns true. A progress dialog covers the request, and every
     * callback dismisses it before anything else.
     */
    private void requestObjectModify(final DBCloudFileEntity fileEntity, final List<FileObject> fileObjects) {
        // 判断是否有网络
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            mVelravikCloud.objectModify(2, fileObjects, 1, Integer.MAX_VALUE, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
               	 dismissProgDialog();
                    ObjectModifyResult objectModifyResult = (ObjectModifyResult) result;
                    // The server reports a state per object id. Only the first FileObject's id is
                    // checked, since a rename from this page always sends one object.
                    String key = fileObjects.get(0).getId();
                    Map<String, ModifyState> modify_state_map = objectModifyResult.getModifyStateMap();
                    ModifyState modifyState = modify_state_map.get(key);
                    // On success the local database is updated and the new name is written into
                    // the passed entity. On any other state a toast names the file. The adapter is
                    // refreshed in both cases.
                    if (modifyState == ModifyState.MODIFY_SUCCESS) {
                        changeDB(fileObjects);
                        fileEntity.setFile_name(fileObjects.get(0).getFileName()); //假如改名成功，要改entity。
                    } else {
                        // 修改指定文件失败
                        String return_msg = fileObjects.get(0).getFileName() + " " + getString(R.string.velravik_cloud_rename_failed);
                        ToastUtil.showToast(return_msg);
                    }
                    searchResultAdapter.notifyDataSetChanged();
                }

                private void changeDB(final List<FileObject> fileObjects) {
                    DBService.updateObjectModify(fileObjects);
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                	dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SearchFileActivity.this).get(404));
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
               	dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SearchFileActivity.this).get(errorCode, "unknown error"));
                }
            });
        }
    }

    /**
     * 删除
     * 
     * @param fileEntity 
     * @return void
     */
    private void doDelFile(final DBCloudFileEntity fileEntity) {
        // Asks for confirmation first; only onConfirm sends the delete request.
        VelravikAlertDialog alertDialog = new VelravikAlertDialog(mContext, R.style.velravik_cloud_dialog);
        alertDialog.setMsg(getString(R.string.velravik_cloud_delete_this_files));
        alertDialog.setPositionMsg(getString(R.string.velravik_cloud_confirm));
        alertDialog.setCancelMsg(getString(R.string.velravik_cloud_cancel));
        alertDialog.setOnHandListener(new VelravikAlertDialog.OnHandListener() {
            @Override
            public void onConfirm(VelravikAlertDialog alertDialog) {
                alertDialog.dismiss();
                requestDelFile(fileEntity);
            }

            @Override
            public void onCancel(VelravikAlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void requestDelFile(final DBCloudFileEntity fileEntity) {
        // 判断是否有网络
        if (checkNetState()) {
            showProgDialog(getString(R.string.velravik_cloud_waiting));
            // The delete request carries a single real id. The same list is used afterwards to
            // delete the matching database rows.
            final List<String> objIds = Arrays.asList(fileEntity.getReal_id());
            mVelravikCloud.objectDel(1, objIds, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    // Only after the server reports success are the database rows removed, the
                    // entity taken out of entityList and the list redrawn. Failures leave
                    // everything as it was and show a toast.
                    DBService.deleteFileByRealId(objIds);
                    dismissProgDialog();
                    entityList.remove(fileEntity);
                    searchResultAdapter.notifyDataSetChanged();
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                	dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SearchFileActivity.this).get(404));
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int errorCode) {
                   dismissProgDialog();
                    ToastUtil.showToast(ParseErrorCodeUtil.getErrorCodeMap(SearchFileActivity.this).get(errorCode, "unknown error"));
                }
            });
        }
    }

}
