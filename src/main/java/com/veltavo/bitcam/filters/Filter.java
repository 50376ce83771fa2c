package com.veltavo.bitcam.filters;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A colour filter: every pixel becomes the nearest colour of the filter's palette.
 */
public class Filter {
	private final String name;
	private final int[] palette;
	private final boolean highQuality;

	private Filter(String name, int[] palette, boolean highQuality) {
		this.name = name;
		this.palette = palette;
		this.highQuality = highQuality;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return false when the filter is only shown at the low quality size
	 */
	public boolean canUseHighQuality() {
		return highQuality;
	}

	/**
	 * @param source Image to filter; it is left as it was
	 * @return A new opaque bitmap of the same size in palette colours, or null for a null source
	 */
	public Bitmap createFilteredBitmap(Bitmap source) {
		if(source == null)
			return null;
		int width = source.getWidth(), height = source.getHeight();
		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		for(int i = 0; i < pixels.length; ++i)
			pixels[i] = nearestColour(pixels[i]);
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The palette colour at the least squared distance over red, green and blue.
	 */
	private int nearestColour(int colour) {
		int nearest = palette[0];
		int nearestDistance = Integer.MAX_VALUE;
		for(int candidate : palette) {
			int red = Color.red(candidate) - Color.red(colour);
			int green = Color.green(candidate) - Color.green(colour);
			int blue = Color.blue(candidate) - Color.blue(colour);
			int distance = red * red + green * green + blue * blue;
			if(distance < nearestDistance) {
				nearest = candidate;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	/**
	 * Scale a bitmap, keeping its aspect ratio, to the largest size that fits the bounds.
	 * @param filter Passed on to Bitmap.createScaledBitmap
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight, boolean filter) {
		float ratio = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), filter);
	}

	public static class FilterFactory {
		/**
		 * Load a filter from a Properties file: name, palette (hex RGB colours separated by spaces)
		 * and highquality (true when absent).
		 * @return The filter, or null when the file has no name or no palette
		 * @throws IOException when the asset cannot be opened or read
		 */
		public static Filter createFilterFromAsset(AssetManager assets, String path) throws IOException {
			Properties properties = new Properties();
			InputStream in = assets.open(path);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			String name = properties.getProperty("name");
			String palette = properties.getProperty("palette", "").trim();
			if(name == null || palette.isEmpty())
				return null;
			String[] hex = palette.split("\\s+");
			int[] colours = new int[hex.length];
			for(int i = 0; i < hex.length; ++i)
				colours[i] = 0xff000000 | Integer.parseInt(hex[i], 16);
			return new Filter(name, colours, Boolean.parseBoolean(properties.getProperty("highquality", "true")));
		}
	}
}
