package com.solmeno.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.NorlaRix.util.StringUtils;
import com.google.android.imageloader.ImageLoader;
import com.solmeno.ImageType;
import com.solmeno.R;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Binds the rows of a list of maps into a row layout: the value under from[i] goes into the view
 * with id to[i]. A text view gets the value as text; an image view gets a drawable id (Integer; a
 * negative id shows nothing) or an image URL (String), loaded in the background. A row without
 * an image (null or "") or whose image fails to load shows what the ImageType says: the
 * "coming soon" picture, the app icon, or no image view (invisible; gone when isForceGone).
 * Without an ImageType such a row shows an empty image view.
 * mData is the caller's own list, so rows the caller adds show after notifyDataSetChanged().
 */
public class TTMSimpleAdapter extends BaseAdapter {
	public List<Map<String, ?>> mData = null;
	protected Activity mActivity = null;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private ImageType loaderType = null;
	private boolean isForceGone = false;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader = new ImageLoader();
	/** what each image view was last bound to (a drawable id, "" or a URL), for late answers */
	private WeakHashMap<ImageView, Object> boundValues = new WeakHashMap<ImageView, Object>();

	@SuppressWarnings("unchecked")
	public TTMSimpleAdapter(Activity fromActivity, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		mActivity = fromActivity;
		// No copy is made. The caller's own list is read on every call.
		mData = (List<Map<String, ?>>) (List<?>) data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = LayoutInflater.from(fromActivity);
	}

	public TTMSimpleAdapter(Activity fromActivity, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, ImageType loaderType) {
		this(fromActivity, data, resource, from, to);
		this.loaderType = loaderType;
	}

	public TTMSimpleAdapter(Activity fromActivity, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, ImageType loaderType, boolean isForceGone) {
		this(fromActivity, data, resource, from, to, loaderType);
		this.isForceGone = isForceGone;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(mResource, parent, false);
		}
		bindView(position, v);
		return v;
	}

	protected void bindView(int position, View view) {
		Map<String, ?> dataSet = mData.get(position);
		if (dataSet == null) {
			// A null row leaves a reused view showing its previous contents.
			return;
		}
		for (int i = 0; i < mTo.length; i++) {
			View v = view.findViewById(mTo[i]);
			if (v == null) {
				continue;
			}
			Object data = dataSet.get(mFrom[i]);
			if (v instanceof TextView) {
				setViewText((TextView) v, data == null ? "" : data.toString());
			} else if (v instanceof ImageView) {
				setViewImage((ImageView) v, data);
			}
		}
	}

	public void setViewText(TextView v, String text) {
		v.setText(text);
	}

	private void setViewImage(ImageView v, Object data) {
		if (data instanceof Integer) {
			// Recorded first, so a late answer for an earlier URL can see the view has moved on.
			boundValues.put(v, data);
			v.setVisibility(View.VISIBLE);
			int id = (Integer) data;
			// A negative id clears the image but keeps the view visible.
			if (id >= 0) {
				v.setImageResource(id);
			} else {
				v.setImageDrawable(null);
			}
		} else if (data == null || "".equals(data.toString())) {
			boundValues.put(v, "");
			showNoImage(v);
		} else {
			// The encoded URL is the value compared in the callbacks.
			final String url = StringUtils.URLEncode(data.toString());
			boundValues.put(v, url);
			v.setVisibility(View.VISIBLE);
			// Cleared so a reused view does not show the previous row's picture while loading.
			v.setImageDrawable(null);
			imageLoader.bind(v, url, new ImageLoader.Callback() {
				public void onImageLoaded(ImageView imageView, String loadedUrl) {
					restoreIfRebound(imageView, url);
				}

				public void onImageError(ImageView imageView, String failedUrl, Throwable error) {
					// The fallback is shown only if the view still belongs to this URL. Otherwise
					// the newer binding is reapplied.
					if (url.equals(boundValues.get(imageView))) {
						showNoImage(imageView);
					} else {
						restoreIfRebound(imageView, url);
					}
				}
			});
		}
	}

	/**
	 * A reused view bound since to a row without a URL gets that row's image back.
	 */
	private void restoreIfRebound(ImageView imageView, String url) {
		Object now = boundValues.get(imageView);
		// If the view is still bound to url, it is left alone. Otherwise its current value, which
		// may be another URL, is bound again.
		if (!url.equals(now)) {
			setViewImage(imageView, now);
		}
	}

	/**
	 * What a row without an image shows, by the ImageType.
	 */
	private void showNoImage(ImageView v) {
		if (loaderType == ImageType.COME_SOON_TYPE) {
			v.setVisibility(View.VISIBLE);
			v.setImageResource(R.drawable.come_soon);
		} else if (loaderType == ImageType.ICON_TYPE) {
			v.setVisibility(View.VISIBLE);
			v.setImageResource(R.drawable.icon);
		} else if (loaderType == ImageType.GONE_TYPE) {
			// INVISIBLE keeps the row's layout space, and GONE collapses it.
			v.setVisibility(isForceGone ? View.GONE : View.INVISIBLE);
		} else {
			v.setVisibility(View.VISIBLE);
			v.setImageDrawable(null);
		}
	}
}
