/*
 * Part of the stub server (see StubServer): page 1 of the form (issue 8): the plans list.
 */
package stubserver;

public class FormEndpoints {

    FormEndpoints(final StubServer stub) throws Exception {
    }
}
