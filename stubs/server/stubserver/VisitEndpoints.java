/*
 * Part of the stub server (see StubServer): merchant visits (issue 13).
 */
package stubserver;

public class VisitEndpoints {

    VisitEndpoints(final StubServer stub) throws Exception {
    }
}
