/*
 * Holds the order action the user has picked and carries it out only after the user confirms.
 * showDialog stores the context, order id and kind code in fields, then shows a yes/no dialog
 * whose confirm button runs doDeal, which switches on the stored kind. Delete, cancel and
 * confirm-receipt post the order id to the server and, on a "success" message, call the subclass's
 * update so the list reloads. Pay and logistics start another activity instead. The three fields
 * are overwritten by each showDialog call, so the action confirmed is always the one from the most
 * recent call.
 */
package com.brilavik.client.ui.mall.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.brilavik.client.application.Config;
import com.brilavik.client.mvp.model.OderInfoBaseBean;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.cart.NewPayActivity;
import com.brilavik.client.utils.DialogUtils;
import com.brilavik.client.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public abstract class OrderMiddleFragment extends Fragment {


    /**
     * Set by showDialog and used by payOrder as the Intent's context; seeTrans uses getActivity()
     * instead.
     */
    private Context context;
    /**
     * Starts at -1, which matches no case in doDeal, so confirming before any showDialog call does
     * nothing.
     */
    private int kind = -1;
    private String orderId;

    /**
     * Subclasses reload their list here; it runs only after a delete, cancel or confirm call
     * returns "success".
     */
    abstract void update();

    /**
     * Fields are stored before the dialog opens because the confirm callback reads them later
     * through doDeal, not through parameters.
     */
    public void showDialog(Context context, String title, int kind, String orderId) {
        this.context = context;
        this.orderId = orderId;
        this.kind = kind;
        DialogUtils.showDialog(context, title, "否", "是", new DialogUtils.OnDialogClickListener() {
            @Override
            public void onCancleClick() {

            }

            @Override
            public void onConfirmClick() {
                doDeal();
            }
        });
    }

    private void doDeal() {
        // Kind codes: 1 delete, 2 logistics, 3 cancel, 4 pay, 5 confirm receipt; any other value
        // falls through without effect.
        switch (kind) {
            case 1:
                deleteOrder();
                break;
            case 2:
                seeTrans();
                break;
            case 3:
                quxiaoOrder();
                break;
            case 4:
                payOrder();
                break;
            case 5:
                sureget();
                break;
        }
    }

    private void sureget() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .surelOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                        // Only the exact message "success" counts as done; any other message is
                        // shown to the user as it came.
                        if (oderInfoBaseBean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "确认收货成功!");
                            update();
                        } else {
                            ToastUtils.showToast(getActivity(), oderInfoBaseBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures show the throwable's own message and leave
                        // the list as it is.
                        ToastUtils.showToast(getActivity(), throwable.getMessage());
                    }
                });
    }

    private void payOrder() {
        Intent intent = new Intent(context, NewPayActivity.class);
        intent.putExtra("OrderId", orderId);
        // The TYPE extra carries Config.PAY_ODER so NewPayActivity is handed this constant
        // alongside the order id.
        intent.putExtra("TYPE", Config.PAY_ODER);
        startActivity(intent);
    }

    private void quxiaoOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .cancelOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                        if (oderInfoBaseBean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "取消订单成功");
                            update();
                        } else {
                            ToastUtils.showToast(getActivity(), oderInfoBaseBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getActivity(), throwable.getMessage());
                    }
                });
    }

    private void seeTrans() {
        Intent intent = new Intent(getActivity(), LogisticsListActivity.class);
        // The id here must hold three comma-joined parts, order id, carrier name and tracking
        // number, e.g. "A1,X,9"; fewer parts make split[1] or split[2] throw
        // ArrayIndexOutOfBoundsException.
        String[] split = orderId.split(",");
        intent.putExtra("orderId", split[0]);
        intent.putExtra("shipName", split[1]);
        intent.putExtra("shipNo", split[2]);
        startActivity(intent);
    }

    private void deleteOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        ApiServiceManager.getInstance().getApiServices(getActivity())
                .delOder(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<OderInfoBaseBean>() {
                    @Override
                    public void accept(OderInfoBaseBean oderInfoBaseBean) throws Exception {
                        if (oderInfoBaseBean.getMessage().equals("success")) {
                            ToastUtils.showToast(getActivity(), "刪除订单成功");
                            // A successful delete triggers update, so the subclass reloads from
                            // page 1 and the removed order drops off the list.
                            update();
                        } else {
                            ToastUtils.showToast(getActivity(), oderInfoBaseBean.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(getActivity(), throwable.getMessage());
                    }
                });
    }

}
