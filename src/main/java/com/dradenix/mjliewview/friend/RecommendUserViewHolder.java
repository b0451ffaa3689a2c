/*
 * Grid row of recommended users backed by a UserListAdapter. bindData refills the same list object
 * handed to the adapter in initViews and then notifies it. bindUsers also shows an empty image
 * when the reported total is zero. Tapping the change-user text posts an ActionEvent of type 4
 * with a null id.
 */
package com.dradenix.mjliewview.friend;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.adapter.UserListAdapter;
import com.dradenix.mjliewview.fragment.DynamicFragment;
import com.dradenix.mjliewview.view.NoScrollGridView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class RecommendUserViewHolder extends BaseViewHolder<ArrayList<UserBean>> {

    private NoScrollGridView gridView;
    private ArrayList<UserBean> users;
    private Context context;
    private UserListAdapter adapter;
    private TextView changeUserText;
    private ImageView emptyImage;

    public RecommendUserViewHolder(View itemView, DynamicFragment fragment) {
        super(itemView);
        this.fragment = fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Created here, not at the declaration, because initViews runs during super() and a field
        // initializer would replace it afterwards.
        users = new ArrayList<>();
        context = itemView.getContext();
        emptyImage = (ImageView) itemView.findViewById(R.id.iv_no_friend);
        gridView = (NoScrollGridView) itemView.findViewById(R.id.girdview);
        changeUserText = (TextView) itemView.findViewById(R.id.tv_change_user);
        changeUserText.setOnClickListener(this);
        adapter = new UserListAdapter(context, users, this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void bindData(ArrayList<UserBean> data) {
        super.bindData(data);
        users.clear();
        users.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * The first argument is the user list. The empty image depends only on totalCount, not on the
     * list size.
     */
    public void bindUsers(ArrayList<UserBean> count, int totalCount) {
        bindData(count);
        if (totalCount == 0) {
            emptyImage.setVisibility(View.VISIBLE);
        } else {
            emptyImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The tap is handled only when CommonUtils.isClickAllowed() returns true.
        if (CommonUtils.isClickAllowed()) {
            if (v == changeUserText) {
                //求更多
                EventBus.getDefault().post(new ActionEvent(null, 4));
            }
        }
    }
}
