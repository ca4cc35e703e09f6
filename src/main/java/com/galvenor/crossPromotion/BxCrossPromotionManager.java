package com.galvenor.crossPromotion;

import java.util.ArrayList;

public class BxCrossPromotionManager
{
	///////////////////////////////////////////////////// 
	// Singleton 

	private static BxCrossPromotionManager _instance = null;

	/**
	 * Creates the single shared instance on first call.
	 */
	public static BxCrossPromotionManager GetInstance() 
	{
		if (_instance == null)
		{
			_instance = new BxCrossPromotionManager();
		}

		return _instance;
	}	

	//////////////////////////////////////////////////		
	// Constructor
	private BxCrossPromotionManager()
	{
		_crossPromotionAdsList = new ArrayList<CrossPromotionAd>();
	}

	private ArrayList<CrossPromotionAd> _crossPromotionAdsList = null;

	public void AddCrossPromotionAd(String url, String img)
	{	
		if (_crossPromotionAdsList == null)
		{
			_crossPromotionAdsList = new ArrayList<CrossPromotionAd>();
		}

		// Both strings must be non-null and non-empty, or the pair is dropped silently, so every
		// stored ad has both fields.
		if ((url != null && !url.isEmpty()) && (img != null && !img.isEmpty()))
		{
			CrossPromotionAd crossPromotionAd = new CrossPromotionAd(url, img);
			_crossPromotionAdsList.add(crossPromotionAd);
		}
	}

	// Format: "<count>#<url>#<imageUrl>#<url>#<imageUrl>#...", or "" when there are no ads
	public String GetCrossPromotionAds()
	{
		String crossPromotionAdsData = "";
		// An empty list yields "" rather than "0#".
		if (_crossPromotionAdsList != null && _crossPromotionAdsList.size() > 0)
		{
			// The count comes first so a reader knows how many url/image pairs follow. Two ads
			// give "2#u1#i1#u2#i2#", with a trailing '#'.
			crossPromotionAdsData += _crossPromotionAdsList.size() + "#";
			for (int i = 0; i < _crossPromotionAdsList.size(); i++)
			{
				CrossPromotionAd crossPromotionAd = _crossPromotionAdsList.get(i);
				crossPromotionAdsData += crossPromotionAd.getUrl() + "#" + crossPromotionAd.getImageUrl() + "#";

			}
		}

		return crossPromotionAdsData;
	}

	// ********************************************************** //
	// ******************* Crosspromotion Inner class ******************* //

	private class CrossPromotionAd
	{
		private String _url;
		private String _imageUrl;
		private int _priority;

		public CrossPromotionAd(String url, String img)
		{
			_url = url;
			_imageUrl = img;
		}

		public String getUrl() { return _url; }
		public void setUrl(String url) { _url = url; }

		public String getImageUrl() { return _imageUrl; }
		public void setImageUrl(String imageUrl) { _imageUrl = imageUrl; }
	}

}
