/*
 * Part of the stub server (see StubServer): form history (issue 12): an agent's tickets.
 */
package stubserver;

public class HistoryEndpoints {

    HistoryEndpoints(final StubServer stub) throws Exception {
    }
}
