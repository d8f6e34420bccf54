/*
 * Part of the stub server (see StubServer): FAQ (issue 15).
 */
package stubserver;

public class FaqEndpoints {

    FaqEndpoints(final StubServer stub) throws Exception {
    }
}
