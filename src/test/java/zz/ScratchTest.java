package zz;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity; import android.os.Looper; import android.view.*;
import com.valsadex.useeplus.R; import com.valsadex.useeplus.uirelated.pdfmake.*;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.*;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
  @Test public void t() {
    Activity a = Robolectric.buildActivity(PDFMakeActivity.class).setup().get();
    for (int i=0;i<3;i++) shadowOf(Looper.getMainLooper()).idle();
    ViewGroup content = a.findViewById(android.R.id.content);
    View g = content.getChildAt(content.getChildCount()-1);
    View t = a.findViewById(R.id.pdf_title); int[] p = new int[2]; t.getLocationInWindow(p);
    ViewGroup gv = (ViewGroup) g;
    System.out.println("SCR content=" + content.getHeight() + " guide=" + g.getClass().getSimpleName() + " " + g.getHeight() + " target y=" + p[1] + " h=" + t.getHeight()
      + " spacer=" + gv.getChildAt(0).getHeight() + " custom top=" + gv.getChildAt(1).getTop() + " h=" + gv.getChildAt(1).getHeight());
    g.findViewById(R.id.button_right).performClick();
    for (int i=0;i<3;i++) shadowOf(Looper.getMainLooper()).idle();
    g = content.getChildAt(content.getChildCount()-1); gv = (ViewGroup) g;
    System.out.println("SCR pic spacer=" + gv.getChildAt(0).getHeight() + " custom top=" + gv.getChildAt(1).getTop() + " h=" + gv.getChildAt(1).getHeight() + " n=" + content.getChildCount());
  }
}
