/*
 * Three-image feed row: the base binding runs first, then one large and two small square images
 * are sized and loaded. The first is twoThirdsWidth on a side, the others thirdWidth. Each image
 * keeps its loaded path as a tag and reloads only when the path changes.
 */
package com.dradenix.mjliewview.friend;

import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.mjliewview.R;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.fragment.DynamicFragment;

public class ThreeImageViewHolder extends DynamicViewHolder {

  private ImageView secondImage, thirdImage;

  public ThreeImageViewHolder(View itemView, DynamicFragment fragment) {
    super(itemView, fragment);
   }

  @Override protected void initViews() {
    super.initViews();
    secondImage = (ImageView) itemView.findViewById(R.id.iv_image_2);
    thirdImage = (ImageView) itemView.findViewById(R.id.iv_image_3);
  }

  /**
   * Needs a non-null bean whose image list has at least three entries; get(2) throws otherwise.
   * Paths load as given, with no prefix.
   */
  @Override public void bindData(DynamicBean bean) {
    super.bindData(bean);
    setImageSize(firstImage, twoThirdsWidth, twoThirdsWidth);
    setImageSize(secondImage, thirdWidth, thirdWidth);
    setImageSize(thirdImage, thirdWidth, thirdWidth);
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

    if (thirdImage.getTag() == null
      || !((String) thirdImage.getTag()).equals(bean.getImageList().get(2).path)) {
      CommonUtils.loadImage(CommonUtils.getContext(), thirdImage, bean.getImageList().get(2).path);
      thirdImage.setTag(bean.getImageList().get(2).path);
    }
  }
}
