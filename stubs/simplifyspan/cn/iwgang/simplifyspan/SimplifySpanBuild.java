// Stand-in for SimplifySpan (not served by the registry): appends plain text and styled units into a
// SpannableStringBuilder (colour, size in sp, bold; a CENTER unit of another size is centred on the
// line of the target TextView's text).
package cn.iwgang.simplifyspan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import cn.iwgang.simplifyspan.other.SpecialGravity;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

public class SimplifySpanBuild {
    private final Context context;
    private final SpannableStringBuilder builder = new SpannableStringBuilder();

    public SimplifySpanBuild(Context context, TextView textView) {
        this.context = context;
    }

    public SimplifySpanBuild appendNormalText(String text) {
        if (text != null) builder.append(text);
        return this;
    }

    public SimplifySpanBuild appendSpecialUnit(SpecialTextUnit unit) {
        if (unit.text == null || unit.text.isEmpty()) return this;
        int start = builder.length();
        builder.append(unit.text);
        int end = builder.length();
        if (unit.textColor != null) {
            builder.setSpan(new ForegroundColorSpan(unit.textColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (unit.bold) builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (unit.textSizeSp > 0) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, unit.textSizeSp,
                    context.getResources().getDisplayMetrics());
            builder.setSpan(new SizeSpan(px, unit.gravity == SpecialGravity.CENTER), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    public SpannableStringBuilder build() {
        return builder;
    }

    /** Sets the text size; when centred, shifts the baseline so the text's middle meets the line's middle. */
    private static class SizeSpan extends MetricAffectingSpan {
        private final float px;
        private final boolean center;

        SizeSpan(float px, boolean center) {
            this.px = px;
            this.center = center;
        }

        private void apply(TextPaint paint) {
            float oldMiddle = (paint.ascent() + paint.descent()) / 2;
            paint.setTextSize(px);
            if (center) paint.baselineShift += (int) (oldMiddle - (paint.ascent() + paint.descent()) / 2);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            apply(paint);
        }
    }
}
