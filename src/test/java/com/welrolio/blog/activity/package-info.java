/** 全部测试用同一种图形模式，跑在同一个沙箱里，共用一个替身服务器 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.welrolio.blog.activity;

import org.robolectric.annotation.GraphicsMode;
