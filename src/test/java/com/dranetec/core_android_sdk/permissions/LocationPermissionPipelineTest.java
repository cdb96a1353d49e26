package com.dranetec.core_android_sdk.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dranetec.core_android_sdk.pipelines.PipelineCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LocationPermissionPipelineTest {

    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger errors = new AtomicInteger();

    /** Runs the pipeline in a new Activity and answers the permission request it makes. */
    private void answer(int grantResult) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LocationPermissionPipeline(activity).executePipelineWithCompletionHandler(new PipelineCallback() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onError(Error error) {
                errors.incrementAndGet();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] requested = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requested);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, requested)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grantResult}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGrantCallsOnSuccessOnceAndADenialNothing() {
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals(0, successes.get());
        assertEquals(0, errors.get());

        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(1, successes.get());
        assertEquals(0, errors.get());
    }
}
