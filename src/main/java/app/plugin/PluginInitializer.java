/*
 * Declares a single setup call that receives a Context, a PluginBinding and a PluginCodec.
 */
package app.plugin;

import android.content.Context;

import binding.PluginBinding;
import binding.PluginCodec;

public interface PluginInitializer {

    void initialize(Context context,
                    PluginBinding callback,
                    PluginCodec codec);
}
