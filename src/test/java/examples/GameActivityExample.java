/*
 * Starts BaseActivity under Robolectric and sends initSdk and login the way Unity would. It prints
 * every message recorded for Unity, then two values asked through the returning call path; nothing
 * is asserted.
 */
package examples;

import com.belverix.core.BaseActivity;
import com.belverix.core.ChannelManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the game activity as Android does, makes Unity's calls to ChannelManager, and prints the answers. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityExample {
	@Test
	public void run() throws Exception {
		Robolectric.buildActivity(BaseActivity.class).setup();
		ChannelManager.DispathMessage("initSdk", new JSONObject());
		ChannelManager.DispathMessage("login", new JSONObject());
		// The list holds all messages recorded so far, including any sent during start-up.
		for (String[] message : UnityPlayer.getMessages()) {
			System.out.println("to Unity: " + String.join(" ", message));
		}
		System.out.println("getGid: " + ChannelManager.DispathMessagWithReturn("getGid", null));
		System.out.println("getUUID: " + ChannelManager.DispathMessagWithReturn("getUUID", null));
	}
}
