package kr.co.callalin.npaccount.promotion.Banner;

/*
이미지 로드 콜백
*/
interface InternalLoadImageCallback {
    /**
     * Called once the image load finishes; it carries no result, so callers cannot tell success
     * from failure through this method alone.
     */
    void onComplete();
}
