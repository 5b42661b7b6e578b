package cn.telbevia.game.HappyFruit;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
