/*
 * Awards credit points for user actions, such as signing in or completing a profile. A task is
 * rewarded only when it exists in the local task store, and for signed-in users only when it has
 * not already been done since local midnight. Signed-in users get the reward from the server
 * straight away through TaskRewardTask. Anonymous users get a toast, and their task types are
 * queued in pendingTasks so that handlePendingTask can claim them later. Before each run, a
 * background thread may refresh the task store from the server. A one-slot gate serialises task
 * validation against that refresh.
 */
package com.dradenix.credit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dradenix.account.session.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.base.callback.ErrorOnlyCallback;
import com.dradenix.base.callback.RequestCallback;
import com.dradenix.base.callback.RequestCallbackAdapter;
import com.dradenix.credit.util.CreditSharedPref;
import com.dradenix.credit.util.CreditTaskDb;
import com.dradenix.credit.util.CreditToast;
import com.dradenix.helper.RealNameDialogHelper;
import com.dradenix.http.credit.CreditAddPointRequest;
import com.dradenix.http.credit.CreditTaskListRequest;
import com.dradenix.http.cs.entity.CreditTaskDoneResp;
import com.dradenix.http.cs.entity.CreditTaskListResp;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CreditTaskHelper {

    /**
     * Task types earned while not logged in. The queue holds at most four entries with no
     * duplicates, and it is drained by handlePendingTask.
     */
    private static ConcurrentLinkedQueue<CreditTaskType> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * One-slot gate. validateTask blocks on put until the slot is free. The refresh thread only
     * tries offer, so it never waits, and it frees the slot only if it actually took it.
     */
    private static LinkedBlockingQueue<Integer> runningGate = new LinkedBlockingQueue<>(1);
    /**
     * Lazily created by ensureTaskStore and shared by every reader and writer in this class.
     */
    private static CreditTaskDb taskStore = null;
    private static final Object lock = new Object();


    /**
     * Runs the task without a failure toast and without a custom message.
     */
    public static void executeTask(Context context, CreditTaskType type, ToastUtils.ShowCallback showCallback){
        executeTask(context, type, showCallback, false, null);
    }

    public static void executeTask(Context context, CreditTaskType type, ToastUtils.ShowCallback showCallback, boolean
            show){
        executeTask(context, type, showCallback, show, null);
    }

    /**
     * Signed-in users claim the reward from the server. Anonymous users only get a validity check,
     * and the task is queued for later. Null or ERROR input is ignored before any work starts.
     */
    public static void executeTask(Context context, CreditTaskType type, ToastUtils.ShowCallback showCallback, boolean
            show, String toastMessage){
        if(context == null || type == null || type == CreditTaskType.ERROR){
            return;
        }

        // Runs before the reward path, so a missing or stale task list can be refetched. It runs
        // in parallel with the reward task, with no ordering between the two.
        startServiceTaskCheck(context, type);
        if(AccountProvider.getInstance().isLogin()) {
            String mobile = new ProcessPrefer().getMobile();
            new TaskRewardTask(context, type, show, toastMessage, false).execute(ThreadType.CPU_THREAD);
            if(type == CreditTaskType.UPLOAD_FACE_CHANGE_NICK || type == CreditTaskType.COMPLETE_PERSONAL_INFO
                    || type == CreditTaskType.SIGN_IN) {
                // For the profile and sign-in tasks, a real-name dialog may appear. It is enabled
                // only when no mobile number is stored, where the literal text "null" counts as
                // none. Binding opens the mobile binding screen.
                new RealNameDialogHelper.Builder(context)
                        .setBindListener(new RealNameDialogHelper.BindListener() {
                            @Override
                            public void onBind() {
                                Intent intent = new Intent();
                                // The target activity is resolved by its class name string, so
                                // renaming that class breaks this launch without a compile error.
                                intent.setComponent(new ComponentName(context, "com.dradenix.mjweather.me.activity.BindMobileActivity"));
                                context.startActivity(intent);
                            }
                        })
                        .setEnabled(TextUtils.isEmpty(mobile) || "null".equals(mobile))
                        .showIfNeeded();
            }
        } else{
            Logger.debug("CreditTaskHelper", "AnonymousTask type:"+context.getResources().getString(type.taskNameRes));
            new AnonymousTaskRunner(context, type, showCallback).execute(ThreadType.CPU_THREAD);
        }
    }

    /**
     * Queues an anonymous user's task so it can be rewarded after login. A type that is already
     * queued, an ERROR type or a null context is ignored.
     */
    public static void addPendingTask(Context context, CreditTaskType type){
        if(context == null || type == CreditTaskType.ERROR || pendingTasks.contains(type)){
            return;
        }
        startServiceTaskCheck(context, type);
        // Caps the queue at four entries. At size 4 the oldest entry is dropped and the new one is
        // added, which gives 4 again. At size 3 nothing is dropped and the queue grows to 4.
        if(pendingTasks.size() > 3){
            pendingTasks.poll();
        }
        pendingTasks.offer(type);
    }

    /**
     * Claims queued tasks silently, with pendingOnly set to true, one TaskRewardTask per entry. If
     * the queue runs empty first, the method returns without clearing.
     */
    public static void handlePendingTask(Context context){
        if(context == null){
            return ;
        }
        Logger.debug("CreditTaskHelper", "handlePendingTask");

        CreditTaskType type = null;
        int index = 0;
        // index counts 0 to 3, so at most four tasks are started, which matches the queue cap.
        do{
            type = pendingTasks.poll();
            if(type == null){
                return;
            }
            startServiceTaskCheck(context, type);
            new TaskRewardTask(context, type, false, null, true).execute(ThreadType.CPU_THREAD);
            index ++;
        } while(index <= 3);
        // Discards anything queued while the loop ran, once four tasks have been started.
        pendingTasks.clear();
    }

    /**
     * The last-done reset and the removal of the stored credit happen on a worker thread. The
     * pending queue is cleared immediately on the caller's thread.
     */
    public static void clearTaskCache(Context context){
        if(context == null){
            return ;
        }
        new CreditCacheClearTask(context).execute(ThreadType.CPU_THREAD);
        pendingTasks.clear();
    }

    /**
     * 执行任务前在后台检查任务列表，必要时向服务器端请求新任务列表
     */
    public static void startServiceTaskCheck(Context context,CreditTaskType type) {
        if(context == null || type == null || type == CreditTaskType.ERROR){
            return;
        }
        if(!isNetworkAvailable(context)) {
            return;
        }
        // Each call starts a new thread, so rapid calls can overlap. Only one of them can hold the
        // gate.
        new ServiceTaskValidityThread(context).start();
    }

    /**
     * Returns true only when the platform reports an active network that is available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Creates the store once under the lock. It returns true only when this call created it, and
     * every caller here ignores that result.
     */
    private static boolean ensureTaskStore(Context context){
        synchronized(lock){
            if(taskStore == null) {
                taskStore = new CreditTaskDb(context);
                return true;
            }
        }
        return false;
    }

    /**
     * Read-only check that does not use the gate. It returns true when the task is stored and its
     * last-done time is before local midnight today. A missing task or any exception gives false.
     */
    public static boolean isTaskAvailable(Context context, CreditTaskType type) {
        boolean result = false;
        if(context != null){
            try {
                ensureTaskStore(context);
                CreditTaskListResp.TaskStatus status = taskStore.getTaskStatus(type.taskType);
                if(status != null){
                    result = !isTimeToday(status.lastDone);
                } else{
                    Logger.debug("CreditTaskHelper", "Task not exist type:"+context.getResources().getString(type.taskNameRes));
                }
            } catch (Exception e) {
                result = false;
                Logger.logException("CreditTaskHelper", e);
            }
        }
        return result;
    }

    /**
     * Blocks on the gate, then looks the task up in the store and copies its stored points onto
     * the shared type. With shouldNewDayTask set, the task is valid only if it was not done today.
     * Otherwise, existing in the store is enough.
     */
    private static boolean validateTask(Context context, CreditTaskType type, boolean shouldNewDayTask) {
        boolean result = false;
        try {
            // Blocks while the refresh thread holds the slot, so validation waits for a running
            // task-list refresh that acquired the gate.
            runningGate.put(1);
            ensureTaskStore(context);
            CreditTaskListResp.TaskStatus status = taskStore.getTaskStatus(type.taskType);
            if(status != null) {
                type.setTaskPoint(status.points);
                if(shouldNewDayTask){
                    // A negative last-done time is treated as invalid and rejected. Zero passes
                    // and counts as not done today.
                    if(status.lastDone < 0){
                        Logger.error("CreditTaskHelper", "Task last done time invalid :"+context.getResources().getString(type.taskNameRes));
                        return result;
                    }
                    boolean defaultResult = !isTimeToday(status.lastDone);
                    Logger.debug("CreditTaskHelper", "isNewDayTask:"+defaultResult+" type:"+context.getResources().getString(type.taskNameRes));
                    return defaultResult;
                }
                // This path is taken only when shouldNewDayTask is false, for the anonymous check,
                // so existence alone validates.
                return true;
            } else{
                Logger.error("CreditTaskHelper", "Task not exist type:"+context.getResources().getString(type.taskNameRes));
            }
        } catch (Exception e) {
            result = false;
            Logger.logException("CreditTaskHelper", e);
        } finally {
            // Runs on every return path, including the early returns above, and frees the slot for
            // the next validation.
            runningGate.poll();
        }
        return result;
    }

    /**
     * Stamps the task with the current time, so isTimeToday rejects it until local midnight
     * passes.
     */
    private static void markTaskDone(Context context, CreditTaskType type){
        ensureTaskStore(context);
        taskStore.updateLastTime(type.taskType, System.currentTimeMillis());
    }

    /**
     * Compares against 00:00:00.000 today in the device's default time zone. For example, a
     * last-done time of 23:59 yesterday falls before that boundary and returns false.
     */
    private static boolean isTimeToday(long lastDone) throws Exception {
        Calendar todayStart = Calendar.getInstance(); /* today */
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return lastDone >= todayStart.getTimeInMillis();
    }


    /**
     * Returns true at most once per UTC day. When it returns true, it also stores the next due
     * time, so the following call is false until that time passes.
     */
    public static boolean isDailyRefreshDue(Context context) {
        boolean refreshRequired = false;
        if (context != null) {
            CreditSharedPref creditSharedPrefs = new CreditSharedPref(context);
            // Despite the key name, this value is the next due time. The default of 0 makes the
            // first call due.
            long nextUpdateTime = creditSharedPrefs.getLong(CreditSharedPref.KeyConstant.LAST_UPDATE_TIME, 0L);
            long currentTime = System.currentTimeMillis();
            if (currentTime > nextUpdateTime) {
                refreshRequired = true;
                // Rounds up to the next UTC day start. For example, a current time of 129600000 ms
                // (1.5 days) gives 129600000/86400000 = 1, then +1 = 2, and 2×86400000 gives
                // 172800000. That boundary is UTC midnight, not local midnight.
                long alignedNextDay = (currentTime / (1000 * 60 * 60 * 24) + 1) * 86400000L;
                creditSharedPrefs.put(CreditSharedPref.KeyConstant.LAST_UPDATE_TIME, Long.valueOf(alignedNextDay));
            }
        }
        return refreshRequired;
    }

    /**
     * Background task that forgets every task's last-done time and the stored user credit.
     */
    private static class CreditCacheClearTask extends MJAsyncTask<Void, Void, Void> {

        private Context context;

        public CreditCacheClearTask(Context context) {
            super(ThreadPriority.NORMAL);
            // Keeps the application context, so the task does not hold an activity while it runs.
            this.context = context.getApplicationContext();
        }

        @Override
        protected Void doInBackground(Void... params) {
            ensureTaskStore(context);
            taskStore.resetLastTime();
            new CreditSharedPref(context).remove(CreditSharedPref.KeyConstant.USER_CREDIT);
            return null;
        }

    }

    /**
     * Claims one task for a signed-in user. The background step validates the task and requests
     * the points. The UI step shows toasts and posts events, unless pendingOnly is set.
     */
    private static class TaskRewardTask extends MJAsyncTask<Void, Void, Boolean> {

        private Context context;
        private CreditTaskType taskType;
        /**
         * Bonus points from the server response. The bonus toast is shown only when this is
         * positive.
         */
        private int extraPoints;
        /**
         * Written by the request's success callback and read back by fetchTaskPoints. -1 means
         * nothing has been received.
         */
        private int taskPoints;
        private boolean notifyFailure = false;
        private String failureMessage = null;
        /**
         * True when the task is replayed from the pending queue, in which case onPostExecute shows
         * nothing.
         */
        private boolean pendingOnly = false;

        public TaskRewardTask(Context context, CreditTaskType type, boolean show, String toastMessage,
                              boolean pendingOnly) {
            super(ThreadPriority.NORMAL);
            this.extraPoints = -1;
            this.taskPoints = -1;
            this.taskType = type;
            this.notifyFailure = show;
            this.failureMessage = toastMessage;
            this.pendingOnly = pendingOnly;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = validateTask(context, taskType, true);
            Logger.debug("CreditTaskHelper", "taskValid:"+result+" type:"+context.getResources().getString(taskType.taskNameRes));
            if(result){
                // Completing the personal-info task also claims the upload-face task. Each part
                // that returns positive points is marked done, and their sum goes onto the type.
                // For example, 5 and 10 give 15, while -1 and 10 give 10 and mark only the
                // personal-info task.
                if(taskType == CreditTaskType.COMPLETE_PERSONAL_INFO){
                    int step1 = this.fetchTaskPoints(context, CreditTaskType.UPLOAD_FACE_CHANGE_NICK);
                    int step2 = this.fetchTaskPoints(context, CreditTaskType.COMPLETE_PERSONAL_INFO);
                    int points = 0;
                    if(step1 > 0){
                        points += step1;
                        markTaskDone(context, CreditTaskType.UPLOAD_FACE_CHANGE_NICK);
                    }
                    if(step2 > 0){
                        points += step2;
                        markTaskDone(context, CreditTaskType.COMPLETE_PERSONAL_INFO);
                    }
                    if(points > 0){
                        result = true;
                        taskType.setTaskPoint(points);
                        EarnCreditActivity.needUpdate = true;
                        // Tells the earn screen to reload its task list.
                        EventBus.getDefault().post(new CreditEvent(12));
                    } else {
                        result = false;
                    }
                } else{
                    int points = this.fetchTaskPoints(context, taskType);
                    if(points > 0){
                        result = true;
                        taskType.setTaskPoint(points);
                        markTaskDone(context, taskType);
                        if (taskType == CreditTaskType.COMPLETE_PERSONAL_INFO || taskType == CreditTaskType.UPLOAD_FACE_CHANGE_NICK || taskType == CreditTaskType.REGISTER_LOGIN) {
                            EarnCreditActivity.needUpdate = true;
                            EventBus.getDefault().post(new CreditEvent(12));
                        }
                    } else {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // Replays from the queue never produce UI, whatever the result.
            if(pendingOnly){
                this.context = null;
            } else{
                if(aBoolean){
                    MyCreditActivity.mNeedRefreshCredit = true;
                    CreditToast.showTaskReward(context, taskType, true);
                    // The bonus is shown through the shared DAY_ALL_DONE type, whose points are
                    // overwritten here on every use.
                    if(extraPoints > 0) {
                        CreditTaskType type = CreditTaskType.DAY_ALL_DONE;
                        type.setTaskPoint(extraPoints);
                        CreditToast.showTaskReward(context, type, true);
                    }
                    EventBus.getDefault().post(new CreditEvent(13));
                } else if(notifyFailure){
                    CreditToast.showTaskMessage(context, taskType, failureMessage);
                }
                this.context = null;
            }
        }

        /**
         * Sends the add-point request and returns whatever taskPoints holds once execute returns.
         * The result is positive only if the success callback has already written the server's
         * value by then.
         */
        private  int fetchTaskPoints(Context context, CreditTaskType type){
            if(context == null || type == null){
                taskPoints = -1;
            }
            CreditAddPointRequest recorder = new CreditAddPointRequest(type.taskType, context);
            // The context is cast to RequestCallback, so callers must pass a context that
            // implements it. Otherwise a ClassCastException is thrown here.
            recorder.execute(new RequestCallbackAdapter((RequestCallback)context) {
                /** 执行成功 */
                @Override
                protected void notifySuccess(BaseResponse response) {
                    final CreditTaskDoneResp res = (CreditTaskDoneResp)response;
                    onTaskDone(res);
                }

                protected void onTaskDone(CreditTaskDoneResp resp) {
                    extraPoints = resp.exc_points;
                    taskPoints = resp.points;
                }
            });
            return taskPoints;
        }
    }

    /**
     * Refreshes the task store from the server when the store is empty or the daily refresh is
     * due. The new list merges the server's newer and other task lists.
     */
    private static class ServiceTaskValidityThread extends Thread {
        private Context context;

        public ServiceTaskValidityThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            boolean gateHeld = false;
            try {
                // Non-blocking, so the refresh never waits on a validation. If the slot is busy,
                // it proceeds without holding the gate.
                gateHeld = runningGate.offer(1);
                ensureTaskStore(context);
                boolean refreshNecessary = taskStore.countTasks() < 1;
                // always evaluated: it also moves the next refresh time forward
                if (isDailyRefreshDue(context)) {
                    refreshNecessary = true;
                }
                if (refreshNecessary) {
                    Logger.debug("CreditTaskHelper", "ServiceTaskValidity start checking task lists");
                    // Blocking request made on this thread. The context must be an MJActivity for
                    // the cast to succeed.
                    Response response = new CreditTaskListRequest().executeSync(new ErrorOnlyCallback((MJActivity) context));
                    // The daily due time has already been advanced, so a failed request here is
                    // not retried until the next UTC day, unless the store is empty.
                    if (response == null || response.code() != 200) {
                        Logger.error("CreditTaskHelper", "ServiceTaskValidity failed result:" + (response == null ? "null" : response.code()));
                        if (response != null) {
                            response.close();
                        }
                        return;
                    }

                    // OkHttp's string() reads the whole body and closes it.
                    String responseStr = response.body().string();
                    if (!TextUtils.isEmpty(responseStr)) {
                        JSONObject object = new JSONObject(responseStr);
                        JSONObject responseObj = object.optJSONObject("rc");
                        // A refresh is accepted only when the body has an "rc" object whose "c" is
                        // 0. Otherwise the "p" text is logged and the store is left as it was.
                        if (responseObj == null || responseObj.optInt("c") != 0) {
                            Logger.error("CreditTaskHelper", "ServiceTaskValidity failed :" + (responseObj != null ? responseObj
                                    .optString("p") : "rc null"));
                            return;
                        }
                        // A missing or empty list is skipped, so either list alone can fill the
                        // store.
                        String newer = object.optString("newer_list");
                        String other = object.optString("other_list");
                        List<CreditTaskListResp.TaskStatus> taskStatuses = new ArrayList<>();
                        if (!TextUtils.isEmpty(newer)) {
                            List<CreditTaskListResp.TaskStatus> newerStatuses = new GsonBuilder().create().fromJson(newer,
                                    new TypeToken<List<CreditTaskListResp.TaskStatus>>() {
                                    }.getType());
                            if (newerStatuses != null && !newerStatuses.isEmpty()) {
                                taskStatuses.addAll(newerStatuses);
                            }
                        }
                        if (!TextUtils.isEmpty(other)) {
                            List<CreditTaskListResp.TaskStatus> otherStatuses = new GsonBuilder().create().fromJson(other, new
                                    TypeToken<List<CreditTaskListResp.TaskStatus>>() {
                                    }.getType());
                            if (otherStatuses != null && !otherStatuses.isEmpty()) {
                                taskStatuses.addAll(otherStatuses);
                            }
                        }
                        taskStore.saveTaskStatuses(taskStatuses);
                        Logger.debug("CreditTaskHelper", "ServiceTaskValidity inserted new tasks num :" + taskStatuses.size());
                    } else {
                        Logger.error("CreditTaskHelper", "ServiceTaskValidity failed : responseStr null");
                    }
                }
            } catch (Exception e) {
                Logger.logException("CreditTaskHelper", e);
                // The plain Thread.run of a thread made without a Runnable does nothing, so this
                // only returns.
                super.run();
            } finally {
                // Releases the slot only if this thread took it, so it never frees a slot held by
                // a validation.
                if (gateHeld) {
                    runningGate.poll();
                }
            }
        }
    }

    /**
     * Handles a task for a user who is not logged in. No points are requested. A valid task is
     * queued and the reward toast is shown through the caller's callback.
     */
    private static class AnonymousTaskRunner extends MJAsyncTask<Void, Void, Boolean> {

        private Context context;
        private CreditTaskType taskType;
        private ToastUtils.ShowCallback callback;

        public AnonymousTaskRunner(Context context, CreditTaskType type, ToastUtils.ShowCallback callback) {
            super(ThreadPriority.NORMAL);
            this.taskType = type;
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // With the new-day check off, a task is valid if it exists in the store, even if it
            // was done today.
            boolean result = validateTask(context, taskType, false);
            if(result){
                // A task already queued shows no toast again. Otherwise addPendingTask queues it
                // and starts another task-list check.
                if(pendingTasks.contains(taskType)){
                    return false;
                } else {
                    addPendingTask(context, taskType);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if(aBoolean) {
                CreditToast.showTaskRewardFull(context, taskType, false, null, callback);
            }
            // Drops references to the callback and context once the toast has been shown.
            callback = null;
            context = null;
            super.onPostExecute(aBoolean);
        }
    }

}
