/*
 * Shows the members who joined a square, with a header card about the signed-in user's own
 * standing among them. loadMembers fetches one response for squareId and the stored cursor and
 * hands its member list to the adapter. bindHeader then fills the card from the same response,
 * which is kept in topicMemberInfo. Tapping the card's face or a member row opens that user's home
 * page, and row positions are shifted by one because the header takes position 0.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.util.ChineseNumbers;
import com.dradenix.forum.util.ForumUtil;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.community.SquareJoinUserListRequest;
import com.dradenix.http.community.SquareTopicMember;
import com.dradenix.http.mqn.entity.TopicInfo;
import com.dradenix.imageview.RoundImageView;

import java.util.ArrayList;

public class SquareTopicMemberActivity extends ForumBaseActivity implements AdapterView.OnItemClickListener {
    private ListView listView;
    private TopicMemberAdapter memberAdapter;
    private LinearLayout headerView;
    private ArrayList<TopicInfo.Member> members = new ArrayList<>();
    private String pageCursor;
    private RoundImageView faceView;
    private ImageView rankIconView;
    private TextView nickView;
    private TextView signView;
    private LinearLayout sunContainer;
    private LinearLayout memberHeaderContainer;
    /**
     * Starts as an empty object so getSnsId and bindHeader have a value before the first response;
     * each successful load replaces it.
     */
    private SquareTopicMember topicMemberInfo = new SquareTopicMember();//话题圈成员对象
    private long squareId;
    private TextView emptyInfoView;

    @Override
    protected void setupContent() {
        setContentView(R.layout.activity_square_topic_member);
    }

    @Override
    protected void initViews() {
        initTitleViews();
        listView = (ListView) findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setSelector(R.color.transparent);
        // The header is added before setAdapter, which older ListView versions require.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.header_square_topic_member, null);
        faceView = (RoundImageView) headerView.findViewById(R.id.riv_item_face);
        rankIconView = (ImageView) headerView.findViewById(R.id.iv_item_rank_icon);
        nickView = (TextView) headerView.findViewById(R.id.tv_username);
        signView = (TextView) headerView.findViewById(R.id.tv_sign);
        sunContainer = (LinearLayout) headerView.findViewById(R.id.ll_sun);
        memberHeaderContainer = (LinearLayout) headerView.findViewById(R.id.ll_member_header);
        emptyInfoView = (TextView) headerView.findViewById(R.id.tv_empty_info);
        listView.addHeaderView(headerView);
        memberAdapter = new TopicMemberAdapter(this, members);
        listView.setAdapter(memberAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            squareId = intent.getLongExtra("square_id", 0);
        }
        titleNameView.setText(R.string.square_topic_member);
        loadMembers();
    }

    private void bindHeader() {
        // Signed-out users get no header card.
        if (!ForumUtil.isSnsLogin()) {
            memberHeaderContainer.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(topicMemberInfo.face)) {
                ForumUtil.loadImageCropped(faceView, topicMemberInfo.face);
            } else {
                ForumUtil.loadImageCropped(faceView, "drawable://" + R.drawable.sns_face_default);
            }
            if (!TextUtils.isEmpty(topicMemberInfo.rank_icon)) {
                ForumUtil.loadImageCropped(rankIconView, topicMemberInfo.rank_icon);
                rankIconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, not GONE, keeps the icon's space in the layout.
                rankIconView.setVisibility(View.INVISIBLE);
            }
            nickView.setText(topicMemberInfo.nick);
            // A my_index from 1 to 109999 is written as a Chinese numeral after the sign2 text and
            // a full-width exclamation mark; any other value, including 0, gets sign1.
            if(topicMemberInfo.my_index > 0 && topicMemberInfo.my_index <= 109999) {
                signView.setText(getResources().getString(R.string.square_topic_member_sign2) + ChineseNumbers.toChinese(topicMemberInfo.my_index) + "！");
            } else {
                signView.setText(getResources().getString(R.string.square_topic_member_sign1));
            }
            // A my_index from 1 to 5 adds 6 minus my_index sun icons, so 1 gets five suns and 5
            // gets one; the icons are appended to whatever the container already holds.
            if(topicMemberInfo.my_index > 0 && topicMemberInfo.my_index < 6) {
                for(int i = 6 - topicMemberInfo.my_index; i > 0; i--) {
                    ImageView imageView = new ImageView(this);
                    imageView.setBackgroundResource(R.drawable.square_topic_member_sun);
                    imageView.setPadding(4, 0, 0, 0);
                    sunContainer.addView(imageView);
                }
            }
            faceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForumUtil.openHomePage(SquareTopicMemberActivity.this, String.valueOf(topicMemberInfo.sns_id));
                }
            });
        }
    }

    protected void loadMembers() {
        new SquareJoinUserListRequest(squareId, pageCursor, 0).enqueueWithCallback(new MJHttpCallback<SquareTopicMember>() {
            @Override
            public void onSuccess(SquareTopicMember result) {
                topicMemberInfo = result;
                pageCursor = topicMemberInfo.page_cursor;
                // The members list shared with the adapter is checked afterwards to decide whether
                // the empty view shows.
                memberAdapter.setItems(result.list, true);
                bindHeader();
                if(members.size() == 0) {
                    emptyInfoView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if(members.size() == 0) {
                    emptyInfoView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public long getSnsId() {
        // Returns -1 when no member info is held.
        return topicMemberInfo != null ?topicMemberInfo.sns_id : -1;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position 0 is the list header
        if (position > 0) {
            ForumUtil.openHomePage(this, String.valueOf(members.get(position - 1).sns_id));
        }
    }
}
