/*
 * Checks that BXHTTP.request passes the response body to onWriteReceived and then reports
 * onConnectionDone, true for a served URL and false once nothing listens on its port. The subclass
 * appends each callback to a log and releases a latch on completion, so get can block until the
 * request thread finishes. It also checks that the named request thread does not outlive the
 * failed request.
 */
package dorvivia.libs;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dorvivia.BXActivity;

import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BXHTTPTest
{
	/** Receives the callbacks that the game gets natively; log holds them in order. */
	static class Http extends BXHTTP
	{
		/**
		 * The request thread writes here while the test thread reads, and StringBuffer's methods
		 * are synchronized.
		 */
		final StringBuffer log = new StringBuffer();
		final CountDownLatch done = new CountDownLatch(1);

		@Override
		public void onWriteReceived(byte[] writeBuffer, int bytesWritten, int currentSize)
		{
			log.append(new String(writeBuffer)).append(' ').append(bytesWritten).append(' ').append(currentSize).append(';');
		}

		@Override
		public void onConnectionDone(boolean success)
		{
			log.append(success);
			done.countDown();
		}

		String get(String url) throws Exception
		{
			request(url);
			// Fails rather than hangs if onConnectionDone never comes within 20 s.
			assertTrue(done.await(20, SECONDS));
			return log.toString();
		}
	}

	@Test
	public void requestDeliversWholeBodyThenDone() throws Exception
	{
		Robolectric.buildActivity(BXActivity.class).setup();
		MockWebServer server = new MockWebServer();
		String body = "0123456789".repeat(1500); // more than one 10000-byte read
		server.enqueue(new MockResponse().setBody(body));
		server.start();
		String url = server.url("/promo").toString();
		// Expects one onWriteReceived call carrying all 15000 bytes, with 1 as its last argument,
		// even though the body needs more than one read, and then true.
		assertEquals(body + " 15000 1;true", new Http().get(url));
		assertEquals("/promo", server.takeRequest().getPath());
		server.shutdown();

		assertEquals("false", new Http().get(url)); // refused: no server on that port any more
		// No thread by that name may stay alive after the refused request.
		assertTrue(threadEnds("BXHTTP-RequestThread"));
	}

	/** Waits, bounded, until no live thread has that name. */
	static boolean threadEnds(String name) throws InterruptedException
	{
		// 100 polls of 50 ms: about 5 s at most.
		for (int i = 0; i < 100; i++)
		{
			if (Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals(name)))
				return true;
			Thread.sleep(50);
		}
		return false;
	}
}
