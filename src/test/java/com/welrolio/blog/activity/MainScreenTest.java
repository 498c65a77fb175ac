package com.welrolio.blog.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import com.welrolio.blog.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

	/** 启动：像桌面那样打开应用，打印主界面并存下截图 target/main-screen.png */
	@Test
	public void launcherOpensMainScreen() throws Exception {
		StandIn.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Activity main = (Activity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		Ui.waitUntil(() -> true);
		StringBuilder screen = new StringBuilder();
		for (int[] row : new int[][] { { R.string.sina, R.id.state_sina }, { R.string.qq, R.id.state_tencent },
				{ R.string.sohu, R.id.state_sohu }, { R.string.wy, R.id.state_163 } }) {
			screen.append(main.getString(row[0])).append(": ")
					.append(((TextView) main.findViewById(row[1])).getText()).append('\n');
			assertEquals("未绑定", ((TextView) main.findViewById(row[1])).getText().toString());
		}
		String counter = ((TextView) main.findViewById(R.id.last_text)).getText().toString();
		screen.append("剩余字数: ").append(counter);
		System.out.println(screen);
		assertEquals("140", counter);
		View root = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
