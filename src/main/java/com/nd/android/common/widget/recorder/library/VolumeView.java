/*
 * Draws one of seven volume bitmaps, picking a level from 0 to 6 by scaling each setVolume value
 * between the lowest and highest volumes seen so far. The bitmaps are loaded from resources in
 * init, recycled when the window goes GONE, and loaded again when it becomes visible.
 */
package com.nd.android.common.widget.recorder.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.nd.app.factory.shoukaiwuye.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

public class VolumeView extends View {
	/**
	 * The range starts at 0 to 10000 and setVolume only ever widens it.
	 */
	private double maxVolume = 10000.0D;
	private double minVolume = 0.0D;
	private int volumeLevel = 0;

	private ArrayList<Bitmap> volumeBitmaps = new ArrayList<>();
	private Context context = null;

	public VolumeView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public VolumeView(Context context) {
		this(context, null);

		init(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void init(Context context) {
		this.context = context;
		this.volumeBitmaps.add(drawableToBitmap(R.drawable.audio_record_volume_1));
		this.volumeBitmaps.add(drawableToBitmap(R.drawable.audio_record_volume_2));
		this.volumeBitmaps.add(drawableToBitmap(R.drawable.audio_record_volume_3));
		this.volumeBitmaps.add(drawableToBitmap(R.drawable.audio_record_volume_4));
		this.volumeBitmaps.add(drawableToBitmap(R.drawable.audio_record_volume_5));
		this.volumeBitmaps.add(drawableToBitmap(R.drawable.audio_record_volume_6));
		this.volumeBitmaps.add(drawableToBitmap(R.drawable.audio_record_volume_7));
	}
	public Bitmap drawableToBitmap(int drawable) {
		return BitmapFactory.decodeResource(this.context.getResources(), drawable);
	}

	public void onDraw(Canvas canvas) {
		// Clamps to the last bitmap index.
		if (this.volumeLevel >= 6) {
			this.volumeLevel = 6;
		}

		if (this.volumeLevel != -1) {
			// Higher levels draw higher up: level 0 draws at y 138, level 6 at y 0.
			int y = 153 - this.volumeLevel * 23 - 15;
			Bitmap bm = this.volumeBitmaps.get(this.volumeLevel);
			if ((null != bm) && (!bm.isRecycled())) {
				canvas.drawBitmap(
					bm,
					0.0F, y, null
				);
			}
		}
	}

	/**
	 * Shows the lowest level again.
	 */
	public void pause() {
		this.volumeLevel = 0;
		invalidate();
	}

	public void setVolume(double volume) {
		if (volume < this.minVolume) {
			this.minVolume = volume;
		}

		if (volume > this.maxVolume) {
			this.maxVolume = volume;
		}

		if (this.maxVolume - this.minVolume > 0.0D) {
			double divisor = this.maxVolume - this.minVolume;
			// With range 0 to 10000, a volume of 5000 gives level 3 and 10000 gives level 6.
			this.volumeLevel = (int) ((volume - this.minVolume) / divisor * 6.0D);
		} else {
			this.volumeLevel = 6;
		}
		invalidate();
	}

	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		if (visibility == View.GONE) {
			// Bitmaps are recycled when the window goes GONE, and onDraw skips recycled ones
			// until the window is shown again and they are loaded once more.
			for (Bitmap bitmap : this.volumeBitmaps)
				if (bitmap != null)
					bitmap.recycle();
		} else if (visibility == View.VISIBLE && this.volumeBitmaps.get(0).isRecycled()) {
			// Clearing before init keeps indices 0 to 6 pointing at the freshly loaded bitmaps.
			this.volumeBitmaps.clear();
			init(this.context);
		}
	}
}
