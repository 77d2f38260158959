package travel.itours.kokufu.kr;

/**
 * Paces a loop: state() gives the nanoseconds to sleep so that the loop runs at the given frame
 * rate, counting the time the loop body itself took.
 */
public class FPSManager {
	private final long frameNanos;
	private long last = System.nanoTime();

	public FPSManager(int fps) {
		// fps 0 throws ArithmeticException.
		frameNanos = 1000000000L / fps;
	}

	public long state() {
		long now = System.nanoTime();
		// At 20 fps (50 ms) a 30 ms body gives a 20 ms sleep.
		long sleep = Math.max(0, frameNanos - (now - last));
		last = now + sleep;
		return sleep;
	}
}
