/*
 * Base class for jobqueue jobs that call the backend. onRun calls the subclass's run and routes
 * any exception to its onError, and the job is never retried.
 */
package com.fentazo.auctions.svc.job;

import com.fentazo.auctions.event.SessionErrorEvent;
import com.fentazo.auctions.svc.api.RestClient;
import com.fentazo.auctions.util.AuthController;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

/**
 * A backend call run once on the job manager. A 401 reply while signed in means the session is
 * over and posts SessionErrorEvent; every failure, that one too, goes to onError.
 */
public abstract class BaseApiJob extends Job {

    protected BaseApiJob() {
        // Params(1) gives default jobs priority 1 and no other options.
        super(new Params(1));
    }

    protected BaseApiJob(Params params) {
        super(params);
    }

    /** The call and the events of its success. */
    protected abstract void run() throws Exception;

    /** Posts the failure event of this job. */
    protected abstract void onError(Throwable error);

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() {
        try {
            run();
        } catch (RestClient.HttpException e) {
            // Guests get no SessionErrorEvent for a 401; for signed-in users, that event goes on
            // the default bus before the job's own error event.
            if (e.status == 401 && AuthController.getInstance().isRegistered()) {
                EventBus.getDefault().post(new SessionErrorEvent(e));
            }
            onError(e);
        } catch (Exception e) {
            onError(e);
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Returning false keeps the queue from rerunning the job; onRun already catches every
        // Exception, so this covers Errors and throws from onError.
        return false;
    }
}
