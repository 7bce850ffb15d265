package app.plugin;

import android.content.Context;

import binding.PluginBinding;

public interface PluginInitializer {

    /**
     * Called once with the context, the binding callback and the codec the plugin should use.
     */
    void initialize(Context context,
                    PluginBinding callback,
                    a6.b_2 codec);
}
