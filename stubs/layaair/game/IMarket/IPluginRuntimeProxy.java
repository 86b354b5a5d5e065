// Stand-in for the LayaAir engine: the app's runtime proxy (demo.RuntimeProxy implements it).
package layaair.game.IMarket;

public interface IPluginRuntimeProxy {
}
