package kr.co.galnetra.cartoonmaker.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

/**
 * 호 경로 생성 및 그리기 유틸리티 클래스입니다.
 * 각도는 라디안 기준이며, Degrees 오버로드는 도 단위를 사용합니다.
 */
public final class ArcPathUtil {

	private static final double FULL_CIRCLE_RADIANS = Math.toRadians(360.0);

	/**
	 * Maps any angle into [0, 2π). For example, -π/2 becomes 3π/2. The equality check turns a
	 * value that rounds up to exactly 2π back into 0.
	 */
	public static double normalizeAngle(double radians) {
		double normalized = radians % FULL_CIRCLE_RADIANS;
		if (normalized < 0) {
			normalized += FULL_CIRCLE_RADIANS;
		}
		if (normalized == FULL_CIRCLE_RADIANS) {
			normalized = 0.0;
		}
		return normalized;
	}

	/**
	 * 호를 구성하는 베지어 곡선 Path를 생성합니다.
	 *
	 * @param center         호의 중심점
	 * @param radius         호의 반지름
	 * @param startRadians   시작 각도 (라디안)
	 * @param sweepRadians   호의 각도 범위 (라디안)
	 * @param subdivisions   원 한 바퀴의 분할 개수 (1 미만이면 한 구간으로 그립니다)
	 * @param snapToPlanes   true이면 분할 경계 각도에서 구간을 나눕니다.
	 * @param out            결과를 덧붙일 Path (null이면 새로 생성)
	 * @return 생성된 Path
	 */
	public static Path buildArcPath(PointF center,
	                               float radius,
	                               double startRadians,
	                               double sweepRadians,
	                               int subdivisions,
	                               boolean snapToPlanes,
	                               Path out) {
		Path result = (out != null) ? out : new Path();
		// A zero sweep returns the path unchanged, without even a moveTo.
		if (sweepRadians == 0.0) {
			return result;
		}

		// One cubic cannot span half a circle (its control points run off to infinity), so 1 or 2
		// subdivisions step by quarters, which still end on their boundaries. A count below 1
		// falls into the single-segment branch below.
		double stepRadians = FULL_CIRCLE_RADIANS / (subdivisions < 3 ? 4 : subdivisions);

		// Sweeps no wider than one step are drawn as one cubic. That branch starts with moveTo,
		// and it keeps the raw start angle, which is not normalized.
		if (subdivisions < 1 || Math.abs(sweepRadians) <= stepRadians) {
			double endRadians = startRadians + sweepRadians;
			PointF start = pointOnCircle(center, radius, startRadians);
			PointF end = pointOnCircle(center, radius, endRadians);
			appendBezierSegment(result, center, start, end, true);
			return result;
		}

		// The start is normalized so that the ceil/floor multiples below line up with boundaries
		// measured from angle 0. For example, with 8 subdivisions and a start of 100°, the first
		// forward boundary is 135°.
		double current = normalizeAngle(startRadians);
		double targetAngle = current + sweepRadians;
		PointF startPoint = pointOnCircle(center, radius, current);
		result.moveTo(startPoint.x, startPoint.y);
		PointF previousPoint = startPoint;

		if (snapToPlanes) {
			boolean forward = sweepRadians > 0;
			while (true) {
				double targetMultiple;
				if (forward) {
					// If current already sits exactly on a boundary, it steps one further so no
					// zero-length segment is emitted.
					targetMultiple = Math.ceil(current / stepRadians) * stepRadians;
					if (current == targetMultiple) {
						targetMultiple += stepRadians;
					}
				} else {
					targetMultiple = Math.floor(current / stepRadians) * stepRadians;
					if (current == targetMultiple) {
						targetMultiple -= stepRadians;
					}
				}
				boolean finalSegment;
				if (forward) {
					// The loop ends once the target lies within the next boundary. For example, a
					// sweep from 100° to 200° with 45° steps produces the segments
					// 100→135→180→200.
					finalSegment = targetAngle <= targetMultiple;
				} else {
					finalSegment = targetAngle >= targetMultiple;
				}

				double nextAngle = finalSegment ? targetAngle : targetMultiple;
				PointF nextPoint = pointOnCircle(center, radius, nextAngle);
				appendBezierSegment(result, center, previousPoint, nextPoint, false);

				previousPoint = nextPoint;
				current = nextAngle;

				if (finalSegment) {
					break;
				}
			}
			return result;
		}

		// Without snapping, the sweep is split into equal pieces no wider than one step. For
		// example, 100° with 8 subdivisions gives ceil(100/45)=3 pieces of about 33.3°. The count
		// is taken from the sweep's size, so a negative sweep splits the same way, while
		// segmentStep keeps the sign.
		int segments = (int) Math.ceil(Math.abs(sweepRadians) / stepRadians);
		double segmentStep = sweepRadians / segments;
		for (int i = 0; i < segments; i++) {
			current += segmentStep;
			PointF nextPoint = pointOnCircle(center, radius, current);
			appendBezierSegment(result, center, previousPoint, nextPoint, false);
			previousPoint = nextPoint;
		}

		return result;
	}

	public static Path buildArcPathDegrees(PointF center,
	                                      float radius,
	                                      float startDegrees,
	                                      float sweepDegrees,
	                                      int subdivisions,
	                                      boolean snapToPlanes,
	                                      Path out) {
		return buildArcPath(center,
				radius,
				Math.toRadians(startDegrees),
				Math.toRadians(sweepDegrees),
				subdivisions,
				snapToPlanes,
				out);
	}

	/**
	 * 원둘레 상의 한 점을 계산합니다.
	 *
	 * @param center   중심점
	 * @param radius   반지름
	 * @param radians  각도 (라디안)
	 * @return 원 위의 점
	 */
	public static PointF pointOnCircle(PointF center, float radius, double radians) {
		float x = (float) (center.x + radius * Math.cos(radians));
		float y = (float) (center.y + radius * Math.sin(radians));
		return new PointF(x, y);
	}

	public static PointF pointOnCircleDegrees(PointF center, float radius, float degrees) {
		return pointOnCircle(center, radius, Math.toRadians(degrees));
	}

	/**
	 * 캔버스에 호를 그립니다.
	 *
	 * @param canvas         캔버스
	 * @param center         호의 중심점
	 * @param radius         호의 반지름
	 * @param startDegrees   시작 각도 (도 단위)
	 * @param sweepDegrees   호의 각도 범위 (도 단위)
	 * @param paint          Paint 객체
	 */
	public static void drawArc(Canvas canvas,
	                          PointF center,
	                          float radius,
	                          float startDegrees,
	                          float sweepDegrees,
	                          Paint paint) {
		// The default of 8 subdivisions caps each cubic at 45°.
		drawArcWithSteps(canvas, center, radius, startDegrees, sweepDegrees, paint, 8, false);
	}

	/**
	 * 캔버스에 호를 그립니다.
	 *
	 * @param canvas         캔버스
	 * @param center         호의 중심점
	 * @param radius         호의 반지름
	 * @param startDegrees   시작 각도 (도 단위)
	 * @param sweepDegrees   호의 각도 범위 (도 단위)
	 * @param paint          Paint 객체
	 * @param subdivisions   원 한 바퀴의 분할 개수
	 * @param snapToPlanes   true이면 분할 경계 각도에서 구간을 나눕니다.
	 */
	public static void drawArcWithSteps(Canvas canvas,
	                                   PointF center,
	                                   float radius,
	                                   float startDegrees,
	                                   float sweepDegrees,
	                                   Paint paint,
	                                   int subdivisions,
	                                   boolean snapToPlanes) {
		// sweepDegrees가 0이면 점만 그립니다.
		if (sweepDegrees == 0) {
			PointF point = pointOnCircleDegrees(center, radius, startDegrees);
			canvas.drawPoint(point.x, point.y, paint);
			return;
		}

		// 호의 Path를 생성하고 그립니다.
		Path arcPath = buildArcPathDegrees(center, radius, startDegrees, sweepDegrees, subdivisions, snapToPlanes, null);
		canvas.drawPath(arcPath, paint);
	}

	/**
	 * 호의 한 구간을 베지어 곡선으로 Path에 덧붙입니다.
	 *
	 * @param out     결과 Path
	 * @param center  호의 중심점
	 * @param from    구간의 시작 점
	 * @param to      구간의 끝 점
	 * @param first   true이면 시작 점으로 먼저 이동합니다.
	 */
	public static void appendBezierSegment(Path out,
                                           PointF center,
                                           PointF from,
                                           PointF to,
                                           boolean first) {
	if (first) {
		out.moveTo(from.x, from.y);
	}

	// Identical endpoints would make denom zero in the tangent formula, so nothing is drawn for
	// them.
	if (from.equals(to)) {
		return;
	}

	double ax = from.x - center.x;
	double ay = from.y - center.y;
	double bx = to.x - center.x;
	double by = to.y - center.y;

	double radiusSquared = ax * ax + ay * ay;
	// Computes r² + a·b, the dot-product term of the standard cubic arc approximation. The
	// control-point offset below is k = 4/3·(√(2·q1·q2) − q2)/(a×b).
	double dotSum = ax * bx + radiusSquared + ay * by;
	double radiusSqrtTerm = Math.sqrt(radiusSquared * 2.0 * dotSum);
	// This is the cross product of the two radius vectors. It is zero for endpoints that are 180°
	// apart, so such a segment divides by zero; callers keep segments under that size.
	double denom = ax * by - ay * bx;

	double tangentLength = (radiusSqrtTerm - dotSum) * (4.0 / 3.0) / denom;

	// Each control point is its endpoint offset along the tangent, that is, perpendicular to its
	// radius. For a 90° arc this gives the familiar factor of about 0.5523·r.
	double c1x = center.x + ax - tangentLength * ay;
	double c1y = center.y + ay + tangentLength * ax;
	double c2x = center.x + bx + tangentLength * by;
	double c2y = center.y + by - tangentLength * bx;

	out.cubicTo((float) c1x, (float) c1y, (float) c2x, (float) c2y, to.x, to.y);
}
}
