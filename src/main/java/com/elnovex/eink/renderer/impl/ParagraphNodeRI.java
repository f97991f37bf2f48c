/*
 * Breaks a paragraph's child renderers into lines, positions each child, and draws a return-mark
 * icon after the content. When layout is needed, prepareDraw clears the line records, reads the
 * node sequence and layout width, then runs layoutLines. layoutLines records each line in
 * lineInfos and places the children of that line. The resulting desiredWidth, desiredHeight and
 * nodeCount feed getBounds and the line queries. layout(left, top) stores an offset that getMatrix
 * adds as a translation. Style values come from findAttribute, with built-in defaults when no
 * renderer up the chain has them.
 */
package com.elnovex.eink.renderer.impl;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.elnovex.eink.data.GraphicsNode;
import com.elnovex.eink.data.NodeSequence;
import com.elnovex.eink.data.draft.ParagraphNode;
import com.elnovex.eink.data.impl.TextBlockNodeImpl;
import com.elnovex.eink.renderer.GraphicsNodeRenderer;
import com.elnovex.eink.renderer.Layoutable;
import com.elnovex.eink.style.LineAlignmentSpan;
import com.elnovex.eink.style.LineSpacing;
import com.elnovex.eink.style.LineSpacingType;
import com.elnovex.eink.style.Padding;
import com.elnovex.eink.style.ParagraphAlignmentSpan;
import com.elnovex.eink.style.ParagraphLayoutWidth;
import com.elnovex.eink.style.TextBlockStyle;
import com.elnovex.eink.style.TextIndent;
import com.elnovex.eink.style.TextIndentType;
import com.elnovex.widget.ui.shape.resource.ResourceManager;

import java.util.List;
import java.util.ListIterator;

public class ParagraphNodeRI extends LayoutGraphicNodeRenderer implements Layoutable {

	private static final float DEFAULT_LAYOUT_WIDTH = 30;
	public static final int SINGLE_LINESPACE = 1;
	public static final float AMOUNT_LINESPACE = 48f;
	private Matrix matrix;
	private RectF bounds;
	private float offsetX;
	private float offsetY;
	private float desiredHeight;
	private float desiredWidth;
	private float layoutWidth;

	private NodeSequence nodeSequence;
	/**
	 * Refilled on each layout; entry i holds the child index where line i starts, its top, and its
	 * bottom stored as descent.
	 */
	private LineInfoList lineInfos = new LineInfoListImpl();

	/**
	 * Index of the last line added, -1 when there is none; resetLines and the list's clear must
	 * happen together so it stays equal to size minus one.
	 */
	private int lineIndex;
	/**
	 * Number of Layoutable children counted by the last layout; 0 means an empty paragraph.
	 */
	private int nodeCount;
	/**
	 * True while the first line is being placed, so applyIndent adds the first-line indent; it is
	 * cleared at the first line break.
	 */
	private boolean measuring;
	
	ResourceManager resourceManager;
	Drawable enterDrawable;

	ParagraphNodeRI(GraphicsNode graphicsNode) {
		super(graphicsNode);
		resourceManager = ResourceManager.getDefault();
		enterDrawable = resourceManager.getDrawable("eben_enter");
		offsetX = 0;
		nodeCount = 0;
		offsetY = 0;
		lineIndex = -1;
		desiredHeight = 0;
		desiredWidth = 0;
		measuring = false;
	}

	@Override
	public ParagraphNode getData() {
		// Yields null for any other node type, which makes prepareDraw skip layout.
		GraphicsNode node = super.getData();
		return node instanceof ParagraphNode ? (ParagraphNode) node : null;
	}

	protected LineInfoList getLineInfos() {
		return lineInfos;
	}

	@Override
	public void prepareDraw() {
		super.prepareDraw();
		if (needsLayout()) {
			resetLines();
			if (getData() != null) {
				this.nodeSequence = getData().getNodeSequence();
				setLayoutWidth();
				measure();
				finishLayout();
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// 绘制回车
		GraphicsNode graphicsNode = getData().getParent();
		// The return mark is drawn only when the parent is a TextBlockNodeImpl.
		if (graphicsNode instanceof TextBlockNodeImpl) {
			Rect enterBounds = getEnterBounds();
			if (enterBounds == null) {
				return;
			}
			
			TextBlockStyle textBlockStyle = graphicsNode.getAttribute(TextBlockStyle.class);
			if (textBlockStyle != null) {
				int value = textBlockStyle.getValue();
				// With block style 2 and a padding, a mark that would start past the content width
				// plus the left padding is not drawn.
				if (value == 2) {
					Padding padding = findAttribute(Padding.class);
					if (padding != null && enterBounds.left >= bounds.width() + padding.getValue().left) {
						return;
					}
				}
			}

			drawEnter(canvas, enterBounds);
		}
	}
	
	// 获取 Enter 的位置
	private Rect getEnterBounds() {
		// Gives the mark's screen rectangle from the content or the last child, mapped through
		// getMatrix, so it follows the layout offset.
		List<GraphicsNodeRenderer> children = getChildren();
		int left;
		int top;
		
		// 如果没有内容
		if (children == null || children.size() == 0) {
			RectF contentRect = getBounds();
			RectF rectF = new RectF();
			getMatrix().mapRect(rectF, contentRect);
			
			left = (int) (rectF.left + 3);
			// The icon's top edge, not its centre, sits at the vertical middle of the box.
			top = (int) (rectF.top + rectF.height() / 2);
		} else {
			// 获取最后一个节点元素的 bounds，然后获取当前回车符号的drawable
			int size = children.size();
			GraphicsNodeRenderer last = children.get(size - 1);
			RectF lastChildBounds = last.measure(true, false);
			
			RectF rectF = new RectF();
			getMatrix().mapRect(rectF, lastChildBounds);
			
			left = (int) (rectF.right + 3);
			top = (int) (rectF.top + rectF.height() / 2);
		}
		
		if (enterDrawable == null)
			return null;
		
		// The intrinsic size is scaled by the screen density and rounded to whole pixels.
		float multiple = getRenderContext().getScreenDensity();
		int width = enterDrawable.getIntrinsicWidth();
		int height = enterDrawable.getIntrinsicHeight();
		// For example, a 20 by 12 drawable at density 2 placed at (103, 50) gives the rectangle
		// (103, 50, 143, 74).
		return new Rect(left, top, 
				left + Math.round(width * multiple), top + Math.round(height * multiple));
	}
	
	// 绘制回车符号
	private void drawEnter(Canvas canvas, Rect bounds) {
		enterDrawable.setBounds(bounds);
		enterDrawable.draw(canvas);
	}

	@Override
	public void measure() {
		layoutLines();
	}

	@Override
	public float getDesiredWidth() {
		return desiredWidth;
	}

	@Override
	public float getDesiredHeight() {
		return desiredHeight;
	}

	@Override
	public void layout(float left, float top) {
		this.offsetX = left;
		this.offsetY = top;
		invalidate();
	}

	@Override
	protected Matrix getMatrix() {
		// 仅在矩阵标志位被置位时重新计算平移矩阵
		if ((flags & 0x08000000) != 0) {
			// Copies the inherited matrix so that the translation does not alter the one held by
			// super.
			Matrix matrix = super.getMatrix();
			if (matrix != null) {
				matrix = new Matrix(matrix);
			} else {
				matrix = new Matrix();
			}
			matrix.postTranslate(offsetX, offsetY);

			this.matrix = matrix;
			// Clearing the bit makes later calls return the cached matrix until it is set again.
			flags &= 0xF7FFFFFF;
		}
		return matrix;
	}

	@Override
	public RectF getBounds() {
		if ((flags & 0x01000000) != 0) {
			bounds = super.getBounds();
			// An empty or single-line paragraph takes the full layout width and one spaced text
			// height, so it keeps a usable box even with no content.
			if (nodeCount == 0 || getLineCount() <= 1) {
				bounds.set(0, 0, layoutWidth, adjustLineHeight(getRenderContext()
						.getTextHeight()));
			} else {
				bounds.set(0, 0, desiredWidth, desiredHeight);
			}
			flags &= 0xFEFFFFFF;
		}
		return bounds;
	}

	public void setLayoutWidth() {
		layoutWidth = getLayoutWidth().getValue();
	}

	private void resetLines() {
		lineIndex = -1;
		if (lineInfos != null) {
			lineInfos.clear();
		}
	}

	public int getLineCount() {
		return lineInfos.getLineCount();
	}

	public float getLineHight(int line) {
		float lineHight = 0;

		// Other lines take their height from the gap between their top and the next line's top;
		// tops 0 and 36 give 36.
		if (line == -1 || nodeCount == 0) {
			lineHight = adjustLineHeight(getRenderContext().getTextHeight());
		} else {
			lineHight = lineInfos.getLineTop(line + 1)
					- lineInfos.getLineTop(line);
		}

		return lineHight;
	}

	public float getLineWidth(int line) {
		// The last line ends at nodeCount; every child in the range must be a CharNodeRI or the
		// cast fails.
		int start = lineInfos.getLineStart(line);
		int end = line == lineInfos.getLineCount() - 1 ? nodeCount : lineInfos
				.getLineStart(line + 1);
		float width = 0;
		for (; start < end; start++) {
			CharNodeRI node = (CharNodeRI) getChildren().get(start);
			width += node.getDesiredWidth();
		}
		return width;
	}

	public RectF getLineRectF(int line) {
		ParagraphAlignmentSpan alignment = getParagraphAlignment();

		RectF rectF = null;
		float top = lineInfos.getLineTop(line);
		float bottom = lineInfos.getLineDescent(line);

		float lineWidth = getLineWidth(line);
		// Mirrors alignLine: with layout width 300 and a line width of 200, the gap is 100, a
		// centred line starts at offsetX + 50 and a right-aligned one at offsetX + 100.
		float gap = layoutWidth - lineWidth;
		switch (alignment.getValue()) {
		case 0:// 左对齐
			rectF = new RectF(offsetX, offsetY + top, offsetX + lineWidth,
					offsetY + bottom);
			break;
		case 1:// 居中
			rectF = new RectF(offsetX + gap / 2, offsetY + top, offsetX
					+ lineWidth + gap / 2, offsetY + bottom);
			break;
		case 2:// 右对齐

			rectF = new RectF(offsetX + gap, offsetY + top, offsetX + lineWidth
					+ gap, offsetY + bottom);
			break;
		// Justified: the last line keeps its natural width and the other lines span the whole
		// layout width; an unknown alignment value returns null.
		case 3:
			if (line == getLineCount() - 1) {
				rectF = new RectF(offsetX, offsetY + top, offsetX + lineWidth,
						offsetY + bottom);
			} else {
				rectF = new RectF(offsetX, offsetY + top, offsetX + layoutWidth,
						offsetY + bottom);
			}
			break;

		}
		return rectF;
	}

	/**
	 * 返回行对应的节点
	 */
	public NodeSequence getLineNodes(int line) {
		// Child positions are turned into node-sequence indices because the sequence can be
		// indexed differently from the renderer list.
		int first = indexOfNode(lineInfos.getLineStart(line));
		if (first == -1) {
			return null;
		}
		// The end index is exclusive, so the last line uses the index of the last node plus one.
		int off = line == lineInfos.getLineCount() - 1 ? indexOfNode(nodeCount - 1) + 1
				: indexOfNode(lineInfos.getLineStart(line + 1));
		return nodeSequence.subSequence(first, off);
	}

	private int indexOfNode(int position) {

		if (getChildren() == null || getChildren().size() == 0) {
			return -1;
		}

		// Needs the child to be a GraphicsNodeRI whose data appears in nodeSequence.
		GraphicsNodeRenderer gn = getChildren().get(position);

		return nodeSequence.indexOf(((GraphicsNodeRI) gn).getData());
	}

	/**
	 * 简单的文本换行
	 */
	private void layoutLines() {
		float followingIndent = 0;
		float firstLineIndent = getFirstLineIndent();
		float spaceHeight = 0;
		float spaceWidth = 0;
		float maxWidth = 0;
		float lineWidth = firstLineIndent;
		int endPosition = -1;
		int lastLineEnd = 0;
		float lineAddHeight = 0;
		measuring = true;
		for (ListIterator<GraphicsNodeRenderer> it = listIterator(); it
				.hasNext();) {
			GraphicsNodeRenderer gn = it.next();

			if (!(gn instanceof Layoutable)) {
				continue;
			}

			Layoutable child = (Layoutable) gn;
			spaceWidth = child.getDesiredWidth();

			// The lineWidth check stops a break when nothing, not even an indent, is on the line
			// yet, so a child wider than the layout still lands there.
			if (exceeds(lineWidth + spaceWidth, layoutWidth)
					&& lineWidth != 0) {
				addLine(lastLineEnd, lineAddHeight,
						adjustLineHeight(spaceHeight));
				// The breaking child has not been counted yet, so the new line starts right after
				// the last counted position.
				lastLineEnd = endPosition + 1;
				alignLine(lastLineEnd, lineWidth);
				// Set after alignLine so that the first line is still placed with the first-line
				// indent.
				measuring = false;
				lineAddHeight += adjustLineHeight(spaceHeight);
				followingIndent = getFollowingIndent();
				lineWidth = followingIndent;

				spaceHeight = 0;
			}

			// The line's height is set by its tallest child; the child that caused the break
			// counts toward the new line.
			spaceHeight = Math.max(spaceHeight, child.getDesiredHeight());

			lineWidth += spaceWidth;
			maxWidth = Math.max(maxWidth, lineWidth);
			endPosition++;

		}
		// Always runs, so even an empty paragraph gets one line, with a height of
		// adjustLineHeight(0).
		addLine(lastLineEnd, lineAddHeight, adjustLineHeight(spaceHeight));
		endPosition++;
		alignLine(endPosition, lineWidth);

		lineAddHeight += adjustLineHeight(spaceHeight);
		desiredHeight = lineAddHeight;
		desiredWidth = maxWidth;
		// endPosition ends equal to the number of Layoutable children.
		nodeCount = endPosition;

	}

	protected float adjustLineHeight(float height) {
		LineSpacingType lineSpacingType = getLineSpacingType();
		LineSpacing lineSpacing = getLineSpacing();
		float ab;

		// Type 1 adds half the height times the spacing value: height 20 with spacing 1 gives 30.
		if (lineSpacingType.getType() == SINGLE_LINESPACE) {
			ab = height
					+ (((height / 2) * (lineSpacing.getValue())));
		} else {

			// Other types treat the spacing as a minimum line height: with spacing 48, a height of
			// 20 gives 48 and a height of 60 stays 60.
			ab = lineSpacing.getValue();
			if (height < ab)
				return ab;
			ab = height;

		}
		return ab;
	}

	private void addLine(int start, float top, float height) {
		// Appends first, because LineInfoListImpl ignores setters on lines that do not exist;
		// descent receives the line's bottom, top plus height.
		lineInfos.autoAddLine();
		lineInfos.setLineStart(++lineIndex, start);
		lineInfos.setLineTop(lineIndex, top);
		lineInfos.setLineDescent(lineIndex, top + height);
	}

	// 按段落对齐方式水平排列当前行的节点
	private void alignLine(int end, float lineWidth) {
		float spaceWidth;
		// The free width includes any indent, because lineWidth started from the indent value.
		float gap = layoutWidth - lineWidth;
		int lineStart = lineInfos.getLineStart(lineIndex);
		float lineTop = lineInfos.getLineTop(lineIndex);
		float lineBottom = lineInfos.getLineDescent(lineIndex);
		int totalSpans;
		ParagraphAlignmentSpan paragraphAlignment = getParagraphAlignment();
		switch (paragraphAlignment.getValue()) {
		case 1:// 居中
			gap = gap / 2;
			spaceWidth = 0;
			break;
		case 0:// 左对齐
			gap = 0;
			spaceWidth = 0;
			break;
		case 2:// 右对齐
			spaceWidth = 0;
			break;
		case 3:// 两端对齐
			List<GraphicsNodeRenderer> children = getChildren();
			if (children != null && end < children.size()) {
				// Spreads the free width over the gaps between nodes, and only when children
				// remain after this line; a gap of 30 across 4 nodes gives 10 per gap.
				totalSpans = end - lineStart - 1;
				spaceWidth = gap / totalSpans;
			} else {
				spaceWidth = 0;
			}
			gap = 0;
			break;
		// Unknown alignment values start the nodes at -1 with no extra spacing.
		default:
			spaceWidth = 0;
			gap = -1;
			break;
		}
		layoutNodes(lineStart, end, gap, lineTop, lineBottom, spaceWidth);

	}

	private void layoutNodes(int from, int end, float offsetX, float lineTop,
			float lineBottom, float spaceWidth) {

		Layoutable node;
		float width;
		float layout;
		while (from < end) {
			node = (Layoutable) getChildren().get(from);
			layout = alignVertically(lineTop, lineBottom, node
					.getDesiredHeight());
			// x starts at the paragraph-relative offset plus the indent; the field offsetX is
			// added later through getMatrix.
			node.layout(applyIndent(offsetX), layout);
			width = node.getDesiredWidth();
			offsetX += width;
			offsetX += spaceWidth;
			from++;
		}

	}

	private float applyIndent(float offset) {
		// The += changes only the parameter's copy, so each node gets the indent once and the
		// running x in layoutNodes is not changed.
		return measuring ? offset += getFirstLineIndent()
				: (offset += getFollowingIndent());
	}

	private float getFirstLineIndent() {
		float firstLineIndent = 0;
		TextIndentType textIndentType = getIndentType();
		TextIndent textIndent = getIndent();
		// Types 1, 3 and 4 indent the first line; the default type is 1 with an indent of 0, so
		// there is no indent unless one is set.
		switch (textIndentType.getType()) {
		case 1:
		case 3:
		case 4:
			firstLineIndent = textIndent.getValue();
			break;
		default:
			break;
		}
		return firstLineIndent;
	}

	private float getFollowingIndent() {
		float followingIndent = 0;
		TextIndentType textIndentType = getIndentType();
		TextIndent textIndent = getIndent();
		// Types 2, 3 and 4 indent every line after the first.
		switch (textIndentType.getType()) {
		case 2:
		case 3:
		case 4:
			followingIndent = textIndent.getValue();
			break;
		default:
			break;
		}
		return followingIndent;
	}

	/**
	 * 0 is top, 1 is centred and 2 is bottom, which is also the default; a line from 0 to 30 with
	 * a child 20 high gives 5 when centred and 10 at the bottom.
	 */
	private float alignVertically(float lineTop, float lineBottom, float height) {
		int alignment = getLineAlignment().getValue();
		float top = 0;
		switch (alignment) {
		case 0:
			top = lineTop;
			break;
		case 1:
			float space = lineBottom - lineTop - height;
			top = lineTop + space / 2;

			break;
		case 2:
			top = lineBottom - height;

			break;
		}

		return top;
	}

	private TextIndentType getIndentType() {
		TextIndentType indentType = findAttribute(TextIndentType.class);
		if (indentType == null) {
			indentType = new TextIndentType(1);
		}
		return indentType;
	}

	private TextIndent getIndent() {
		TextIndent textIndent = findAttribute(TextIndent.class);
		if (textIndent == null) {
			textIndent = new TextIndent(0f);
		}
		return textIndent;
	}

	private ParagraphAlignmentSpan getParagraphAlignment() {
		// Left alignment is used when no renderer supplies one.
		ParagraphAlignmentSpan paragraphAlignmentSpan = new ParagraphAlignmentSpan(
				0);
		ParagraphAlignmentSpan findAttribute = findAttribute(ParagraphAlignmentSpan.class);

		return findAttribute != null ? findAttribute : paragraphAlignmentSpan;
	}

	private LineSpacingType getLineSpacingType() {
		LineSpacingType lineSpacingType = new LineSpacingType(2);
		LineSpacingType findAttribute = findAttribute(LineSpacingType.class);
		return findAttribute != null ? findAttribute : lineSpacingType;
	}

	private LineSpacing getLineSpacing() {
		// Default minimum line height is 48 scaled by the screen density, for example 96 at
		// density 2, with 48 used when the density reads as 0.
		float density = getRenderContext().getScreenDensity();
		density = AMOUNT_LINESPACE * density;
		if (density == 0) {
			density = AMOUNT_LINESPACE;
		}
		LineSpacing lineSpacing = new LineSpacing(density);
		LineSpacing findAttribute = findAttribute(LineSpacing.class);
		return findAttribute == null ? lineSpacing : findAttribute;
	}

	private LineAlignmentSpan getLineAlignment() {
		LineAlignmentSpan paragraphAlignmentSpan = new LineAlignmentSpan(
				2);
		LineAlignmentSpan findAttribute = findAttribute(LineAlignmentSpan.class);

		return findAttribute != null ? findAttribute : paragraphAlignmentSpan;
	}

	private ParagraphLayoutWidth getLayoutWidth() {
		ParagraphLayoutWidth paragraphLayoutWidth = new ParagraphLayoutWidth(
				DEFAULT_LAYOUT_WIDTH);
		ParagraphLayoutWidth findAttribute = findAttribute(ParagraphLayoutWidth.class);

		return findAttribute != null ? findAttribute : paragraphLayoutWidth;
	}

	// 先取自身属性，否则沿父节点向上查找，直到文本块节点为止
	private <T> T findAttribute(Class<T> clazz) {
		T attribute = getAttribute(clazz);

		if (attribute != null) {
			return attribute;
		}
		GraphicsNodeRenderer parent = this;
		// The loop stops at the nearest ancestor with a value, and goes no higher than the first
		// TextBlockNodeRI ancestor.
		while ((parent = parent.getParent()) != null) {
			attribute = parent.getAttribute(clazz);
			if (attribute != null || parent instanceof TextBlockNodeRI) {
				break;
			}
		}
		// Null when no renderer up to the root, or up to the first text block, has the attribute;
		// the getters above then fall back to their defaults.
		return attribute;
	}

	private boolean exceeds(float value1, float value2) {

		// Strictly greater, so 60 + 40 against a width of 100 still fits on the line.
		return value1 > value2;
	}
}
