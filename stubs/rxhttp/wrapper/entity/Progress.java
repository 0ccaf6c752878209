// Stand-in for RxHttp 2.x's rxhttp.wrapper.entity.Progress: how far a download has got.
package rxhttp.wrapper.entity;

/**
 * RxHttp's Progress also gives currentSize and totalSize.
 */
public class Progress {

    private final int progress;

    public Progress(int progress) {
        this.progress = progress;
    }

    /** Percent done, 0..100. */
    public int getProgress() {
        return progress;
    }
}
