/*
 * Inflates a panel with a title, two service buttons and a coupon image, and fills them from what
 * the presenter pushes through ServiceView. showServices puts the first entry on btnTaxi and the
 * second on btnBus. It stores each entity as that button's tag and asks the presenter to register
 * DIOpenSDK when a name contains DIDI_TAG. A button is made visible only after its icon loads.
 * Clicks read the tag back and hand the entity to the presenter, so setServiceViewPresenter must
 * run before any click or DIDI_TAG match.
 */
package com.dradenix.mjweather.shorttimedetail.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.sfc.entity.SFCCouponResp;
import com.dradenix.http.sfc.entity.ShortForCastServiceResp;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttimedetail.model.CachedImageTask;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.thread.ThreadType;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Comment: 临近服务页面
 *
 */
public class ShortWeatherServiceView extends RelativeLayout implements View.OnClickListener, ServiceContract.ServiceView {

    private TextView tvServiceTitle;
    private Button   btnTaxi, btnBus;
    private ImageView ivRedPocket;
    /**
     * Set by the presenter's constructor; both click branches and each DIDI_TAG match dereference
     * it.
     */
    private ServiceContract.ServiceViewPresenter presenter;

    public ShortWeatherServiceView(Context context) {
        this(context, null);
    }

    public ShortWeatherServiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortWeatherServiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates at construction so the child views exist before the presenter can push data.
        initViews();
    }

    @Override
    public void setServiceViewPresenter(ServiceContract.ServiceViewPresenter presenter) {
        this.presenter = presenter;
    }

    private void initViews() {
        // Attaches the layout to this view, so the findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.short_service_layout, this, true);
        tvServiceTitle = (TextView) findViewById(R.id.tv_short_time_service);
        btnTaxi = (Button) findViewById(R.id.btn_short_time_taxi);
        btnTaxi.setOnClickListener(this);
        btnBus = (Button) findViewById(R.id.btn_short_time_bus);
        btnBus.setOnClickListener(this);
        ivRedPocket = (ImageView) findViewById(R.id.iv_short_time_red_pocket);
        ivRedPocket.setOnClickListener(this);
    }

    @Override public void showRedPacket(SFCCouponResp.CouponEntity couponEntity) {
        // Picasso fills the image later, but visibility and tag are set at once, so the coupon can
        // be clicked before its icon arrives.
        Picasso.with(getContext()).load(couponEntity.icon).into(ivRedPocket);
        ivRedPocket.setVisibility(VISIBLE);
        ivRedPocket.setTag(couponEntity);
        EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_REDPACKCT_SHOW);
    }

    @Override
    public void showServices(List<ShortForCastServiceResp.ListEntity> services) {
        boolean showService = false;
        ShortForCastServiceResp.ListEntity listEntity;
        // An empty list hides both buttons and leaves the title hidden; one entry fills only
        // btnTaxi; two or more fill both, e.g. a list of three uses entries 0 and 1 and ignores
        // the third.
        if (services.size() == 0) {
            btnTaxi.setVisibility(GONE);
            btnBus.setVisibility(GONE);
        } else if (services.size() == 1) {
            listEntity = services.get(0);
            btnTaxi.setText(listEntity.getShortName());
            loadButtonIcon(listEntity, btnTaxi);
            btnTaxi.setTag(listEntity);
            // registerDidi returns early once registered, so a match on both buttons registers
            // only once.
            if (listEntity.getName().contains(ServiceContract.ServiceViewPresenter.DIDI_TAG)) {
                presenter.registerDidi();
            }
            showService = true;
        } else if (services.size() >= 2) {
            listEntity = services.get(0);
            btnTaxi.setText(listEntity.getShortName());
            loadButtonIcon(listEntity, btnTaxi);
            btnTaxi.setTag(listEntity);
            if (listEntity.getName().contains(ServiceContract.ServiceViewPresenter.DIDI_TAG)) {
                presenter.registerDidi();
            }
            listEntity = services.get(1);
            btnBus.setText(listEntity.getShortName());
            loadButtonIcon(listEntity, btnBus);
            btnBus.setTag(listEntity);
            if (listEntity.getName().contains(ServiceContract.ServiceViewPresenter.DIDI_TAG)) {
                presenter.registerDidi();
            }
            showService = true;
        }

        // The title appears as soon as any entry is assigned, although the buttons appear only
        // after their icons load.
        if (showService) {
            tvServiceTitle.setVisibility(VISIBLE);
        }
    }

    private void loadButtonIcon(final ShortForCastServiceResp.ListEntity serviceEntity, final Button button) {
        // Runs the icon load as a task on ThreadType.NORMAL_THREAD; if the bitmap comes back null,
        // the button is left unchanged and stays hidden.
        new CachedImageTask(serviceEntity.getBtnIcon()) {
            @Override protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(ShortWeatherServiceView.this.getResources(), bitmap);
                    // Fixed 19×18 dp bounds, whatever the bitmap's size, because
                    // setCompoundDrawables draws with the bounds it is given.
                    drawable.setBounds(0, 0, DeviceUtil.dpToPx(19.0F), DeviceUtil.dpToPx(18.0F));
                    button.setCompoundDrawables(drawable, null, null, null);
                    // Fades the button in over one second as it becomes visible.
                    AlphaAnimation animation = new AlphaAnimation(0, 1);
                    animation.setDuration(1000);
                    button.startAnimation(animation);
                    button.setVisibility(VISIBLE);
                    // The tag was set in showServices when this task started, so it holds this
                    // button's entity.
                    ShortForCastServiceResp.ListEntity serviceTag = (ShortForCastServiceResp.ListEntity) button.getTag();
                    EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_AD_SHOW, serviceTag.getAdCode());
                }
            }
        }.execute(ThreadType.NORMAL_THREAD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_short_time_taxi:
            case R.id.btn_short_time_bus:
                // Both buttons share this path; the tag is the ListEntity stored in showServices.
                ShortForCastServiceResp.ListEntity listEntity = (ShortForCastServiceResp.ListEntity) v.getTag();
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_AD_CLICK, listEntity.getAdCode());
                presenter.openServiceDetail(listEntity);
                break;
            case R.id.iv_short_time_red_pocket:
                EventManager.getInstance().logEvent(EVENT_TAG.SHOWER_REDPACKCT);
                // The tag is the CouponEntity stored by showRedPacket.
                SFCCouponResp.CouponEntity entry = (SFCCouponResp.CouponEntity) v.getTag();
                presenter.openRedPacket(entry);
                break;
        }
    }
}
