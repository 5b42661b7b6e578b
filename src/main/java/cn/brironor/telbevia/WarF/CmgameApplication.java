/*
 * Custom Application whose onCreate override is empty, so it runs no startup code of its own.
 */
package cn.brironor.telbevia.WarF;

import android.app.Application;

// Application的作用：1.初始化时插入代码；2.存储全局变量；
public class CmgameApplication extends Application {
	@Override  
    public void onCreate() {  
    }  
}
