/*
 * Shadows that let a TabActivity's tabs run for real. The four empty @Implements classes replace
 * Robolectric's own shadows for these types with ones that override nothing, so the framework's
 * TabHost code creates and hosts each tab's activity. ParentActivity gives those nested activities
 * their parent, and NoSdkSandbox answers a hidden launch check with false.
 */
package com.rennetix.yuejin.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host behaviour: stock Robolectric records a TabActivity's tabs but never starts them. These
 * shadows (registered in robolectric.properties) implement nothing, so the real TabHost →
 * LocalActivityManager → ActivityThread path runs and each tab's Activity lives inside MainActivity.
 */
public final class TabHostShadows {
	private TabHostShadows() {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** A tab's parent is the TabActivity that Activity.attach gave it, unless a test set one. */
	@Implements(Activity.class)
	public static class ParentActivity extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			// ShadowActivity's getParent only gives a parent a test set; otherwise the framework's
			// mParent field is read by reflection.
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	/** SDK 35 asks this hidden class on every launch; its answer needs a package manager call Robolectric lacks. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, so every launch takes the ordinary activity path.
			return false;
		}
	}
}
