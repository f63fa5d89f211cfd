/*
 * Decides whether the device has an active network and none of its known networks is a VPN.
 * hasNetworkConnection only checks that an active network exists. isNetworkSafe then scans every
 * known network, and on the first VPN it shows an alert and returns false. It returns true only
 * when a network is active and the scan finds no VPN; a null system service or network list also
 * gives false.
 */
package com.player.video;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

public class NetworkUtils {

    /**
     * Only the presence of active NetworkInfo is checked, not isConnected(), so a network that is
     * still connecting also counts.
     */
    private static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNetworkSafe(Context context) {
        if (hasNetworkConnection(context)) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // API 21 and later enumerate Network handles; older releases use the getAllNetworkInfo
            // array instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = manager.getAllNetworks();
                for (Network network : networks) {
                    NetworkInfo networkInfo = manager.getNetworkInfo(network);
                    if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                        // AlertDialog needs a context that can host a window, normally an
                        // Activity. The method returns false at once and does not wait for OK.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Something Worng......");
                        builder.setPositiveButton("OK",  new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                            }
                        });

                        builder.create();
                        // show() builds and displays the dialog itself, so the dialog returned by
                        // create() above is not the one shown.
                        builder.show();
                        return false;
                    }
                }
                // Reached only after every network was checked and none was a VPN.
                return true;
            } else {
                if (manager != null) {
                    NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
                    if (networkInfos != null) {
                        for (NetworkInfo networkInfo : networkInfos) {
                            if (networkInfo.getType() == ConnectivityManager.TYPE_VPN) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Something Worng......");
                                builder.setPositiveButton("OK",  new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        dialog.dismiss();
                                    }
                                });

                                builder.create();
                                builder.show();
                                return false;
                            }
                        }
                        return true;
                    } else {
                        // A null list is treated as having no usable network.
                        return false;
                    }
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

}
