/*
 * Robolectric tests for the FAQ screens, each run against the shared stub server after a sign-in
 * as agent1. The drawer opens the category list, and tapping a row starts either the question list
 * or the PDF viewer, depending on the row. Other tests point the FAQ screens at an unknown
 * category, at replies that lack their lists, or at an expired token. The two private helpers do
 * the drawer navigation and the row taps, so each test only checks outcomes.
 */
package com.jalviren.MO.merchantonboard.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviren.MO.merchantonboard.Helpers.RetrofitClientProvider;
import com.jalviren.MO.merchantonboard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.jalviren.MO.merchantonboard.Ui.await;
import static com.jalviren.MO.merchantonboard.Ui.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    /**
     * Reassigned before every test. It is read by expireSession to mint a token the stub will
     * reject.
     */
    private StubServer stub;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // The server is shared across tests, so anything it has stored survives between them.
        // Tests compare against counts or the latest toast rather than fixed totals.
        stub = StubServer.shared();
        stub.signIn(context, "agent1");
    }

    /** The FAQ screen as the drawer's FAQ row opens it, with its server categories listed. */
    private FaqCategoryActivity openFromDrawer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The assertion below checks that this position starts the FAQ category screen.
        main.onItemClick(null, 7);
        Intent faq = shadowOf(main).getNextStartedActivity();
        assertEquals(FaqCategoryActivity.class.getName(), faq.getComponent().getClassName());
        final FaqCategoryActivity categories = Robolectric.buildActivity(FaqCategoryActivity.class, faq).setup().get();
        // Categories load asynchronously, so the row text is polled until the server's list has
        // been bound.
        await(() -> shows(categories, "Bank account checks"));
        return categories;
    }

    /** Taps the category row showing the name and returns the activity it starts. */
    private Intent tap(Activity activity, String name) {
        // Only laid-out children are searched. A row that is scrolled off screen raises the
        // AssertionError below.
        ListView list = activity.findViewById(R.id.lv_category);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_category_name)).getText().toString())) {
                row.performClick();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("No row " + name);
    }

    private void assertBackAtSignIn(Activity activity) throws Exception {
        // Sign-out finishes the activity after an asynchronous reply, so this polls rather than
        // checking at once.
        await(() -> activity.isFinishing());
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The flag must be set so that Back cannot return to the protected screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void agentReadsACategorysQuestionsAndAnswers() throws Exception {
        FaqCategoryActivity categories = openFromDrawer();
        ListView list = categories.findViewById(R.id.lv_category);
        // The stub serves three categories, and the first row must be the sample form.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Sample MO Form", ((TextView) list.getChildAt(0).findViewById(R.id.tv_category_name)).getText().toString());

        Intent chosen = tap(categories, "Onboarding a merchant");
        assertEquals(FaqActivity.class.getName(), chosen.getComponent().getClassName());
        final FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, chosen).setup().get();
        await(() -> shows(faq, "Q. Can I save a form and finish it later?"));
        assertTrue(shows(faq, "A. Identity proof, address proof, a cancelled cheque and a store photo."));
        // A question from another category must not leak in, so the list is filtered by the
        // selected id.
        assertFalse(shows(faq, "Q. Why is an account not verified?"));
    }

    @Test
    public void sampleFormOpensInThePdfViewer() throws Exception {
        // This row starts the PDF viewer rather than FaqActivity, unlike the server categories.
        Intent pdf = tap(openFromDrawer(), "Sample MO Form");
        assertEquals(ViewPdfActivity.class.getName(), pdf.getComponent().getClassName());
        ViewPdfActivity viewer = Robolectric.buildActivity(ViewPdfActivity.class, pdf).setup().get();
        assertFalse(viewer.isFinishing());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.pdfview).getVisibility());
    }

    @Test
    public void unknownCategoryShowsTheServersFailureText() throws Exception {
        Intent unknown = new Intent(context, FaqActivity.class).putExtra("selected_category_id", "42");
        final FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, unknown).setup().get();
        // The failure text comes verbatim from the server's reply for id 42.
        await(() -> "No FAQ found for category 42".equals(ShadowToast.getTextOfLatestToast()));
        // An empty list confirms that nothing was bound from the failed reply.
        assertEquals(0, ((ListView) faq.findViewById(R.id.lv_faq)).getChildCount());
    }

    @Test
    public void repliesWithoutTheirListsAreReported() throws Exception {
        String server = RetrofitClientProvider.restEndpoint;
        StubServer.Handler noList = request -> StubServer.Reply.text(200, "{\"status\":\"Success\",\"resCode\":\"0000\"}");
        stub.route("GET", "/partial/faq/categories", noList);
        stub.route("GET", "/partial/faq/questions", noList);
        // Both routes sit under the /partial prefix, so swapping the static endpoint sends only
        // these screens to the list-less replies.
        RetrofitClientProvider.restEndpoint = "https://localhost:" + stub.port() + "/partial";
        try {
            // The baseline count makes each await detect a new toast rather than one left over
            // from earlier.
            int shown = ShadowToast.shownToastCount();
            FaqCategoryActivity categories = Robolectric.buildActivity(FaqCategoryActivity.class).setup().get();
            await(() -> ShadowToast.shownToastCount() > shown);
            assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
            // Even with no list in the reply, the adapter still holds exactly one row.
            assertEquals(1, ((ListView) categories.findViewById(R.id.lv_category)).getAdapter().getCount());

            Intent chosen = new Intent(context, FaqActivity.class).putExtra("selected_category_id", "1");
            Robolectric.buildActivity(FaqActivity.class, chosen).setup();
            await(() -> ShadowToast.shownToastCount() > shown + 1);
            assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        } finally {
            // The endpoint is a static field, so it is restored in finally to keep later tests on
            // the normal routes.
            RetrofitClientProvider.restEndpoint = server;
        }
    }

    @Test
    public void expiredSessionSendsTheAgentToSignIn() throws Exception {
        expireSession();
        assertBackAtSignIn(Robolectric.buildActivity(FaqCategoryActivity.class).setup().get());
        // The first sign-out removes the token, so a second expired one is written before the
        // question screen is tried.
        expireSession();
        Intent chosen = new Intent(context, FaqActivity.class).putExtra("selected_category_id", "1");
        assertBackAtSignIn(Robolectric.buildActivity(FaqActivity.class, chosen).setup().get());
    }

    private void expireSession() {
        context.getSharedPreferences("AgentCredentials", Context.MODE_PRIVATE).edit()
                .putString("token", stub.tokens.issue("agent1", -60)).commit();
    }
}
