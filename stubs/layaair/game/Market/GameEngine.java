// Stand-in for the LayaAir engine (no renderer, no JS engine): shows a placeholder naming the game.
package layaair.game.Market;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;

public class GameEngine implements IPlugin {
    private final Context context;
    private final HashMap<String, String> options = new HashMap<>();
    private IPluginRuntimeProxy proxy;
    private TextView view;

    public GameEngine(Context context) {
        this.context = context;
    }

    @Override
    public void game_plugin_set_runtime_proxy(IPluginRuntimeProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void game_plugin_set_option(String key, String value) {
        options.put(key, value);
    }

    /**
     * Does nothing here, while LayaAir's engine starts its runtime in this call.
     */
    @Override
    public void game_plugin_init(int version) {
    }

    @Override
    public View game_plugin_get_view() {
        if (view == null) {
            view = new TextView(context);
            view.setBackgroundColor(0xFF202830);
            view.setTextColor(0xFFE0E6EC);
            view.setText("LayaAir game: " + options.get("gameUrl"));
        }
        return view;
    }
}
