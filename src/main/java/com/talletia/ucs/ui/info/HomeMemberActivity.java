/*
 * Lists the members of one home group and filters them as the user types. onCreate takes the group
 * from the contact manager by the familyUri extra and loads its members from the store, sorted
 * admin first. It then binds two ListViews, the full list and a search-result list, each with its
 * own HomeMemberAdapter over members or searchResults. afterTextChanged rebuilds searchResults and
 * swaps which list is visible; emptying the search text swaps back. Of the three TextWatcher
 * methods, only afterTextChanged has a body.
 */
package com.talletia.ucs.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.seeyou.mobile.embed.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.image.PinyinUtils;
import com.talletia.ucs.sort.AdminFirstComparator;
import com.talletia.ucs.sdk.callback.SessionController;
import com.talletia.ucs.sdk.database.UcsDatabase;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.session.ClientSession;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 家庭成员界面
 *
 */
public class HomeMemberActivity extends UcsActivity implements TextWatcher {

    /**
     * 日志TAG
     */
    private static final String TAG = HomeMemberActivity.class.getSimpleName();

    /**
     * SDK控制层实例<BR>
     */
    ClientSession sdkSession;

    /**
     * SDK数据存储层实例<BR>
     */
    UcsDatabase contactStore;

    /**
     * GUI消息处理器<BR>
     */
    private Handler handler;

    /**
     * SDK消息监听器<BR>
     */
    private SessionController sdkListener;

    /**
     * 搜索编辑框<BR>
     */
    private EditText searchEdit;

    /**
     * 清除键<BR>
     */
    ImageButton clearIcon;

    /**
     * 家庭成员列表
     */
    private ListView memberList;

    /**
     * 家庭成员搜索结果列表
     */
    private ListView searchList;

    /**
     * 家庭成员列表控制器
     */
    HomeMemberAdapter memberAdapter;

    /**
     * 搜索结果列表控制器
     */
    HomeMemberAdapter searchAdapter;

    /**
     * 管理员优先比较器
     */
    private AdminFirstComparator memberComparator;

    /**
     * 搜索关键词
     */
    private String keyword = "";

    /**
     * 群联系人列表
     */
    private List members = new ArrayList();

    /**
     * 群联系人搜索结果列表
     */
    private List searchResults = new ArrayList();

    /**
     * 家庭Id
     */
    String familyUri;

    /**
     * 群信息
     */
    GroupInfo group;

    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.home_member_back:
            finish();
            break;
        case R.id.home_member_clear_icon:
            // Emptying the text fires afterTextChanged with an empty string, which restores the
            // full list and hides this icon.
            searchEdit.setText("");
            break;
        default:
            break;
        }
    }

    /**
     * members is cleared and refilled rather than reassigned, because it is the list object handed
     * to memberAdapter in onCreate. group must already be set, which onCreate does just before the
     * first call.
     */
    final void loadMembers() {
        members.clear();
        members.addAll(contactStore.listGroupMembers(group
                .getGroupId()));
        Collections.sort(members, memberComparator);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only new, non-empty text rebuilds the results. For example, with keyword "ab" another
        // event carrying "ab" changes nothing, and neither branch runs.
        if (!keyword.equals(s.toString()) && s.toString().length() > 0) { // 输入框有内容
            clearIcon.setVisibility(View.VISIBLE);
            keyword = s.toString();
            searchResults.clear();
            for (Object item : members) {
                GroupMember gm = (GroupMember) item;
                // A member matches if its card contains the keyword as typed, or else if the
                // pinyin form of the card does. Both checks use String.contains and are therefore
                // case-sensitive. PinyinUtils.init runs before each pinyin conversion.
                if (!gm.getUserCard().contains(keyword)) {
                    PinyinUtils.init();
                    if (!PinyinUtils.toPinyin(gm.getUserCard())
                            .contains(keyword)) {
                        continue;
                    }
                }
                searchResults.add(gm);
            }
            // Search mode shows the result list in place of the full list, and only searchAdapter
            // is told about the change.
            memberList.setVisibility(View.GONE);
            searchList.setVisibility(View.VISIBLE);
            searchAdapter.notifyDataSetChanged();
        }
        else if (s.toString().length() == 0) {
            // Empty text resets keyword, hides the keyboard and the clear icon, and shows the full
            // list again; searchResults keeps its old entries but is hidden.
            keyword = "";
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    searchEdit.getWindowToken(), 0);
            clearIcon.setVisibility(View.GONE);
            memberList.setVisibility(View.VISIBLE);
            searchList.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home_member);

        sdkSession = UCSApplication.getInstance()
                .getSdkCore();
        contactStore = UCSApplication.getInstance().getSdkHelper();

        handler = new HomeMemberHandler(this);
        sdkListener = new SessionController(
                HomeMemberActivity.class.getName(), handler);

        memberComparator = new AdminFirstComparator();

        familyUri = getIntent().getStringExtra("familyUri");
        // The group comes only from the contact manager; loadMembers reads its id on the next
        // line.
        group = sdkSession.getContactManager()
                .getGroup(
                        familyUri);
        loadMembers();

        memberList = (ListView) findViewById(R.id.home_member_list);
        searchList = (ListView) findViewById(R.id.home_search_list);
        searchEdit = (EditText) findViewById(R.id.home_member_search);
        searchEdit.addTextChangedListener(this);
        clearIcon = (ImageButton) findViewById(R.id.home_member_clear_icon);

        // memberAdapter is bound to members and searchAdapter to searchResults, the same list
        // objects that loadMembers and afterTextChanged change in place.
        memberAdapter = new HomeMemberAdapter(this, this,
                members);
        memberList.setAdapter(memberAdapter);
        memberList.setOnItemClickListener(new HomeMemberItemClickListener(this));

        searchAdapter = new HomeMemberAdapter(this, this,
                searchResults);
        searchList.setAdapter(searchAdapter);
        searchList
                .setOnItemClickListener(new HomeMemberItemWithRefreshClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Detaches the handler given to the SessionController in onCreate.
        sdkListener.unregisterHandler();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate.
        memberAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

}
