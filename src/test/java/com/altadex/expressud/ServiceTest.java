package com.altadex.expressud;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.URL;
import java.nio.file.Paths;

import dealerservice.DealerService;

/**
 * Starts the service stand-in on this machine at the port of R.string.URL for each test, from its
 * data file, and runs the app's AsyncTasks on the test's thread. The screen is tall enough for
 * every row of the stand-in's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public abstract class ServiceTest {
    protected DealerService service;

    @Before
    public void startService() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        service = new DealerService(Paths.get(DealerService.DATA));
        service.start(new URL(RuntimeEnvironment.getApplication().getString(R.string.URL)).getPort());
    }

    @After
    public void stopService() {
        service.stop();
    }

    /** Runs what the app posted to the main thread: the tasks' results, layout. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static Intent dealer(Class<? extends Activity> type, String dlrID) {
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("dlrID", dlrID).putExtra("fullName", "Rahman Motors").putExtra("address", "12 Station Road, Bogura");
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void click(View row, int id) {
        row.findViewById(id).performClick();
        idle();
    }

    /** A row of the screen's list, as laid out. */
    protected static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
