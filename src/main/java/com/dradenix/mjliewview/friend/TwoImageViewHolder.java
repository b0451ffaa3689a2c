/*
 * Two-image feed row: after the base binding, it sizes both images to halfWidth squares. Each
 * reloads only when its path differs from the path stored in its tag.
 */
package com.dradenix.mjliewview.friend;

import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.fragment.DynamicFragment;

public class TwoImageViewHolder extends DynamicViewHolder {

    private ImageView secondImage;

    public TwoImageViewHolder(View itemView, DynamicFragment fragment) {
        super(itemView, fragment);
    }

    @Override
    protected void initViews() {
        super.initViews();
        secondImage = (ImageView) itemView.findViewById(R.id.iv_image_2);
    }

    @Override
    public void bindData(DynamicBean bean) {
        super.bindData(bean);
        setImageSize(firstImage, halfWidth, halfWidth);
        setImageSize(secondImage, halfWidth, halfWidth);
        if (firstImage.getTag() == null
                || !((String) firstImage.getTag()).equals(bean.getImageList().get(0).path)) {
            CommonUtils.loadImage(CommonUtils.getContext(), firstImage, bean.getImageList().get(0).path);
            firstImage.setTag(bean.getImageList().get(0).path);
        }
        if (secondImage.getTag() == null
                || !((String) secondImage.getTag()).equals(bean.getImageList().get(1).path)) {
            CommonUtils.loadImage(CommonUtils.getContext(), secondImage, bean.getImageList().get(1).path);
            secondImage.setTag(bean.getImageList().get(1).path);
        }
    }
}
