// Stand-in for the device's network probes (blankj NetworkUtils.isAvailableByPing and isAvailableByDns), which ping or
// resolve a fixed public host: the device is a host here (Robolectric), with neither a ping program nor an outside
// network. This Robolectric shadow, registered for every run in src/test/resources/robolectric.properties, answers
// from the device's connectivity state instead (ConnectivityManager's active network), and calls no address.
package stubdevice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NetworkUtils.class)
public class ShadowNetworkUtils {
    @Implementation
    protected static boolean isAvailableByPing(String ip) {
        return connected();
    }

    @Implementation
    protected static boolean isAvailableByDns(String domain) {
        return connected();
    }

    private static boolean connected() {
        ConnectivityManager manager = (ConnectivityManager) Utils.getApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = manager.getActiveNetworkInfo();
        return active != null && active.isConnected();
    }
}
