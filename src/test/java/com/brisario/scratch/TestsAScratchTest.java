package com.brisario.scratch;

import android.view.View;
import android.widget.ListView;

import com.brisario.BrisarioApplication;
import com.brisario.JobTest;
import com.brisario.activity.R;
import com.brisario.activity.StartActivity;
import com.brisario.model.TodayModel;
import com.brisario.util.FileUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TestsAScratchTest extends JobTest {
	@Test
	public void scratch() throws Exception {
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "cityid", "1");
		FileUtils.writeAccessToken(RuntimeEnvironment.getApplication(), "cityName", "北京");
		BrisarioApplication.cityId = 1;
		StartActivity start = open(StartActivity.class);
		View content = start.findViewById(R.id.layout_content);
		ListView lv = (ListView) start.findViewById(R.id.lv);
		for (int i = 0; i < 20; i++) {
			waitUntil(() -> true);
			Thread.sleep(200);
		}
		System.out.println("SCRATCH texts=" + texts(content) + " adapter=" + lv.getAdapter() + " count=" + (lv.getAdapter() == null ? -1 : lv.getAdapter().getCount()) + " children=" + lv.getChildCount() + " h=" + lv.getHeight() + " shops=" + TodayModel.getInstance().getShop().size());
	}
}
