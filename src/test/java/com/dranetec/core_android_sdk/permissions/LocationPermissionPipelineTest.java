/*
 * Checks LocationPermissionPipeline under Robolectric. It asks for fine location through an
 * activity started for result, reports a denial as an error and a grant as a success, and survives
 * activity recreation while its retained fragment waits. One Outcomes instance serves each test,
 * so counts add up across the two answers of the first test.
 */
package com.dranetec.core_android_sdk.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dranetec.core_android_sdk.TestSupport.Outcomes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionPipelineTest {

    private final Outcomes outcomes = new Outcomes();

    private void run(Activity activity) {
        new LocationPermissionPipeline(activity).executePipelineWithCompletionHandler(outcomes);
        // Idling the main looper lets the work the pipeline posted run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the pipeline in a new Activity and answers the permission request it makes. */
    private void answer(int grantResult) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        run(activity);
        // Robolectric records the permission request as an activity started for result, and its
        // names extra must hold only fine location.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] requested = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requested);
        // Feeding the result back with matching names and one grant code completes the request.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, requested)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grantResult}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGrantCallsOnSuccessOnceAndADenialOnError() {
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(0, outcomes.successes.get());
        assertEquals(1, outcomes.errors.get());

        // A fresh activity is used, so the second answer gives the first success while the error
        // count stays at 1.
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, outcomes.successes.get());
        assertEquals(1, outcomes.errors.get());
    }

    @Test
    public void rotationsWhileTheFragmentIsRetainedDoNotCrash() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        run(controller.get());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Finding the fragment by tag after recreation shows it survived, and its result method is
        // then called directly with a grant.
        Fragment fragment = controller.get().getFragmentManager().findFragmentByTag(LocationPermissionFragment.TAG);
        fragment.onRequestPermissionsResult(10, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A second recreation with the permission already granted must not crash either.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
