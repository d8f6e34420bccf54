/*
 * Part of the stub server (see StubServer): merchant feedback (issue 14).
 */
package stubserver;

public class FeedbackEndpoints {

    FeedbackEndpoints(final StubServer stub) throws Exception {
    }
}
