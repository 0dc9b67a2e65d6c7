package com.ixleto.stopwatch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseAdView extends RelativeLayout {
	protected Class<?> adClass;
	protected Object adInstance;
	protected Context mContext;
	protected boolean adReady = false;

	private static final String TAG = BaseAdView.class.getName();

	public BaseAdView( Context context ) {
		super( context );
		mContext = context;
	}

	public BaseAdView( Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
		mContext = context;
	}

	public void init() {
		h.k().a( mContext, new h.a() {

			@Override
			public void a() {
				callBackAdFailed("获取classLoader超时");
			}

		} );
		if ( e.m == null ) {
			new e( mContext, new DexLoadListener() );
		} else {
			initAd();
		}
	}

	public void initAd() {
		h.k().a( mContext );
	}

	public void callBackAdFailed(String catString) {

	}

	class DexLoadListener implements OnDexLoadedListener {

		@Override
		public void success() {
			initAd();
		}

		@Override
		public void failed() {
			callBackAdFailed("classLoader==null");
		}

	}

}
