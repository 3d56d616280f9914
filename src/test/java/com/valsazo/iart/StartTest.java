/*
 * Checks how the app looks on a plain launch. The app and MainActivity share one LBSManager, and
 * the three tabs exist with home selected. The city comes from the location fix, and the find
 * tile's label and target apply with nobody logged in. Tab 2 starts login and leaves home showing
 * until a user is logged in.
 */
package com.valsazo.iart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valsazo.iart.app.IArtApp;
import com.valsazo.iart.manager.LBSManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its manifest on the main screen. */
public class StartTest extends AppTestBase {

	@Test
	public void startsOnHomeWithThreeTabsAndTheLocatedCity() {
		IArtApp app = (IArtApp) RuntimeEnvironment.getApplication();
		MainActivity main = launch(MainActivity.class);
		// The check uses `==`, so it tests that both refer to the same instance.
		assertTrue(app.lbsManager == LBSManager.getLBSManager(main));
		for (int i = 0; i < 3; i++) {
			assertNotNull(tab(main, i));
		}
		assertEquals(0, main.fTabHost.getCurrentTab());
		assertEquals("厦门市", text(main, R.id.tvHomeCity));
		assertEquals("找培训", text(main, R.id.tvHomeFind));
	}

	/** With nobody logged in the find tile reads 找培训 and opens the class search. */
	@Test
	public void findTileFollowsItsLabelWhenLoggedOut() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.rlHomeFind);
		next(main, FindCourseActivity.class);
	}

	@Test
	public void tabsThatNeedAUserOpenLoginAndLeaveHomeShowing() {
		MainActivity main = launch(MainActivity.class);
		tab(main, 2).performClick();
		next(main, LoginActivity.class);
		assertEquals(0, main.fTabHost.getCurrentTab());
		// login() writes the user straight into UserInfoManager, so the same MainActivity now lets
		// tab 2 through without being relaunched.
		login(1);
		tab(main, 2).performClick();
		assertEquals(2, main.fTabHost.getCurrentTab());
	}
}
