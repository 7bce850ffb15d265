package app.motion;

import geometry.Point2;
import link.ListLink;

/**
 * Stand-in for a body of the COUI physics animation engine, in body units (pixels divided by
 * {@link PhysicsUnits#scale}): position {@link #a_5}, target position {@link #c}, origin
 * {@link #d} and velocity {@link #e}; user data {@link #b}; kind {@link #u} and type {@link #v};
 * size {@link #o} x {@link #p}; neighbours {@link #j}/{@link #k} in the queue's body list; the
 * links of the nodes attached to it {@link #l}; and whether it moves on its own {@link #m}.
 */
public class PhysicsBody {
    public final Point2 a_5 = new Point2();
    public final Point2 c = new Point2();
    public final Point2 d = new Point2();
    public final Point2 e = new Point2();
    public Object b;
    public int u;
    public int v;
    public float o;
    public float p;
    public PhysicsBody j;
    public PhysicsBody k;
    public ListLink l;
    public boolean m;
    public String tag;

    public PhysicsBody(Point2 position, int kind, int type, float width, float height, String tag) {
        this.a_5.set(position);
        this.c.set(position);
        this.d.set(position);
        this.u = kind;
        this.v = type;
        this.o = width;
        this.p = height;
        this.tag = tag;
    }

    /** Sets the size. */
    public void c(float width, float height) {
        this.o = width;
        this.p = height;
    }

    /** Sets the velocity. */
    public void a(Point2 velocity) {
        this.e.set(velocity);
    }

    @Override
    public String toString() {
        return "Body{" + tag + ", position=" + a_5 + ", velocity=" + e + "}";
    }
}
