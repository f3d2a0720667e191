/*
 * Carries one font preview load from FontRowHolder.bind through the image loader and back to the
 * adapter. The loader-facing overrides cast their Object arguments and forward to createResult and
 * deliver. The request object itself serves as the loader key.
 */
package unnamed;

import android.widget.ImageView;

class FontImageTarget extends ImageTarget{
	final FontListAdapter adapter;
	private FontLoadRequest request;
	private ImageView imageView;

	@Override
	public void deliver(Object result) {
		deliver((FontLoadResult) result);
	}

	@Override
	public Object getKey() {
		return getRequest();
	}

	@Override
	public Object process(Object request) {
		return createResult((FontLoadRequest) request);
	}
	
	public FontImageTarget(FontListAdapter adapter, FontLoadRequest request,
			ImageView mImageView) {
		this.adapter  = adapter;
		this.request = request;
		this.imageView = mImageView;
	}
	public FontLoadRequest getRequest(){
		return request;
	}
	
	public FontLoadResult createResult(FontLoadRequest request){
		// The result key is the request path, which applyLoadedImage compares with the path of the
		// target now tagged on the view.
		return new FontLoadResult(adapter, this.request.item.getPreview(), this.request.path);
	}

	public void deliver(FontLoadResult result){
		adapter.applyLoadedImage(result, imageView);
	}

}
