/*
 * Part of the stub server (see StubServer): form submission (issue 10): the ticket e-mail with its zip.
 */
package stubserver;

public class SubmitEndpoints {

    SubmitEndpoints(final StubServer stub) throws Exception {
    }
}
