package com.zipperlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

/** The lock service's screen receivers and the boot receiver. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ArmingTest extends VariantTest {

	public ArmingTest(String pkg) {
		super(pkg);
	}

	private List<String> registered() {
		// Class names of all registered receivers. Comparing by name catches any instance of a
		// class.
		return shadowOf(app).getRegisteredReceivers().stream()
				.map(w -> w.broadcastReceiver.getClass().getName()).collect(Collectors.toList());
	}

	@Test
	public void lockScreenServiceKeepsScreenReceiversWhileRunning() throws Exception {
		ServiceController<? extends Service> service = Robolectric
				.buildService(cls("LockScreenService").asSubclass(Service.class)).create();
		assertTrue(registered().contains(pkg + ".ScreenStateReceiver"));
		// Compared by identity, because onDestroy must unregister this very instance.
		assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver
				== invokeStatic("OnScreenStartReceiver", "getReceiver")));

		// Screen on should schedule an alarm that is already due and opens ScreenLockActivity.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm is due now or earlier, so the lock opens at once.
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis());
		assertEquals(pkg + ".ScreenLockActivity",
				component(shadowOf(alarm.operation).getSavedIntent()));

		service.destroy();
		// After destroy, no instance of either receiver class may stay registered.
		assertFalse(registered().contains(pkg + ".ScreenStateReceiver"));
		assertFalse(registered().contains(pkg + ".OnScreenStartReceiver"));
	}

	@Test
	public void bootStartsTheLockOnlyWhenTheSwitchIsOn() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(boot).stream()
				.filter(r -> r.getClass().getName().equals(pkg + ".BootCompleteReceiver"))
				.findFirst().get();

		// The SCREEN switch is unsaved here, and unsaved counts as on.
		receiver.onReceive(app, boot);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(pkg + ".ScreenLockActivity", component(started));
		// Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// commit writes synchronously, so the next onReceive sees the switch off.
		prefs("MY_SHARED_PREF_lock").edit().putBoolean("SCREEN", false).commit();
		receiver.onReceive(app, boot);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private Object invokeStatic(String className, String method) {
		try {
			return cls(className).getMethod(method).invoke(null);
		} catch (ReflectiveOperationException e) {
			// Turned into AssertionError so a missing class or method fails the test.
			throw new AssertionError(e);
		}
	}
}
