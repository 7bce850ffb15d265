package app.motion;

import android.view.View;

import app.util.CompatUtils;

import geometry.Point2;

import android.util.ArraySet;

import link.ListLink;

import node.AnimationNode;
import node.AnimationTracker;

import queue.AnimationQueue;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class of a motion behavior that moves a target object through a physics body.
 */
public abstract class MotionBehavior {

    /**
     * Holds the lowest threshold among added properties, starting from 1. updateTargetFromBody
     * divides by it, so it must stay non-zero.
     */
    public float valueThreshold = 1f;

    /**
     * cancelPending acts only while this is true, and it clears it.
     */
    public boolean running = false;

    public boolean started = false;

    public MotionProperty property = null;

    public MotionState state;

    public Object target;

    public MotionScheduler scheduler = null;

    public PhysicsBody body;

    public AnimationNode lastNode = null;

    public AnimationTracker tracker;

    public HashMap<String, MotionProperty> properties;

    public MotionBehavior() {}

    /**
     * Obtains a body for the given tag, creating one if none is given.
     *
     * @param tag       body tag.
     * @param animation existing body, or null.
     * @return body.
     */
    public final PhysicsBody obtainPropertyBody(String tag, PhysicsBody animation) {
        // With no body given, a new one is created from the shared body's position, u, v, o and p.
        // A given body only receives o and p.
        if (animation == null) {
            Point2 position = body.a_5;
            animation = scheduler.createBody(position, body.u,
                    body.v, body.o, body.p, tag);
        } else {
            animation.c(body.o, body.p);
        }

        animation.a(body.e);
        animation.m = false;
        return animation;
    }

    /**
     * Adds a node linking the tracker and the body.
     *
     * @param tracker   tracker.
     * @param animation body.
     * @return AnimationNode occupied, if added successfully, otherwise null.
     */
    public final AnimationNode addNode(AnimationTracker tracker, PhysicsBody animation) {
        // Returns null instead of throwing when either side is missing.
        if (tracker == null || animation == null) {
            return null;
        }

        tracker.anchor.set(animation.c);
        AnimationQueue queue = scheduler.animationQueue;
        AnimationNode node = new AnimationNode(queue.scratchPoint, tracker);
        // The node is pushed onto the head of the queue's doubly linked list, and nodeCount must
        // stay equal to that list's length.
        node.prev = null;
        AnimationNode head = queue.nodeList;
        node.next = head;
        if (head != null) {
            head.prev = node;
        }
        queue.nodeList = node;
        queue.nodeCount++;

        // Link the node into the list of both bodies it connects.
        ListLink firstLink = node.firstLink;
        firstLink.node = node;
        PhysicsBody secondBody = node.secondBody;
        firstLink.other = secondBody;
        firstLink.prev = null;
        PhysicsBody firstBody = node.firstBody;
        ListLink firstBodyLinks = firstBody.l;
        firstLink.next = firstBodyLinks;
        if (firstBodyLinks != null) {
            firstBodyLinks.prev = firstLink;
        }
        firstBody.l = firstLink;

        ListLink secondLink = node.secondLink;
        secondLink.node = node;
        secondLink.other = firstBody;
        secondLink.prev = null;
        ListLink secondBodyLinks = secondBody.l;
        secondLink.next = secondBodyLinks;
        if (secondBodyLinks != null) {
            secondBodyLinks.prev = secondLink;
        }
        secondBody.l = secondLink;
        return node;
    }

    /**
     * Removes a body together with its nodes.
     *
     * @param animation body.
     * @return removed successfully.
     */
    public final boolean removeNode(PhysicsBody animation) {
        if (animation == null) {
            return false;
        }

        AnimationQueue queue = scheduler.animationQueue;
        // With bodyCount at zero the body is left linked, yet true is still returned.
        if (queue.bodyCount > 0) {
            ListLink nextLink;
            for (ListLink link = animation.l; link != null; link = nextLink) {
                // next is read before destroyNode runs, so destroying the node cannot break the
                // walk.
                nextLink = (ListLink) link.next;
                AnimationNode node = (AnimationNode) link.node;
                if (node != null) {
                    queue.destroyNode(node);
                }
                animation.l = nextLink;
            }
            animation.l = null;
            // Unlinks the body from the queue's body list through j and k, moving the list head if
            // this body was first.
            PhysicsBody prevBody = animation.j;
            if (prevBody != null) {
                prevBody.k = animation.k;
            }
            PhysicsBody nextBody = animation.k;
            if (nextBody != null) {
                nextBody.j = prevBody;
            }
            if (animation == queue.bodyList) {
                queue.bodyList = nextBody;
            }
            queue.bodyCount--;
        }
        return true;
    }

    /**
     * Removes the AnimationNode placed in the queue by the current Behavior.
     *
     * @return removed or not.
     */
    public final boolean cancelPending() {
        // Returns false without touching the queue when nothing is pending.
        if (!running) {
            return false;
        } else {
            AnimationNode node = lastNode;
            scheduler.animationQueue.destroyNode(node);
            lastNode = null;
            running = false;
            return true;
        }
    }

    /**
     * Update the velocity it should be after the change.
     */
    public void updateVelocity() {
        final MotionState state = this.state;
        final PhysicsBody animation = this.body;
        // Both axes are the offset of a_5 from d, scaled by PhysicsUnits.scale. For example, a_5.x = 10 and d.x
        // = 4 give velocity.x = 6 * PhysicsUnits.scale.
        float velocityX = animation.a_5.x - animation.d.x;
        float velocityY = (animation.a_5.y - animation.d.y) * PhysicsUnits.scale;
        state.velocity.x = velocityX * PhysicsUnits.scale;
        state.velocity.y = velocityY;
    }

    /**
     * Gets the state value of the current behavior.
     *
     * @return state value.
     */
    public final Object getValue() {
        // Without a property the value is velocity.x boxed, or null when state or velocity is
        // null.
        if (property == null) {
            Object velocity = state != null ? state.velocity : null;
            velocity = velocity != null ? (state != null ? state.velocity : null).x : null;
            return velocity;
        }

        return property.getValue(state);
    }

    /**
     * Whether the motion behavior has reached the target state.
     *
     * @return reached the target state or not.
     */
    public boolean isSatisfied() {
        final Point2 current = body.a_5;
        // Requires both components of body.e to pass PhysicsUnits.isAtRest and, while a node is queued, the summed
        // axis distance to its target. For example, target (3,4) and current (1,1) give 2 + 3 = 5.
        boolean satisfied = isFinite(body.e);
        if (satisfied) {
            if (lastNode != null) {
                satisfied = PhysicsUnits.isAtRest(CompatUtils.abs(lastNode.target.x - current.x) + CompatUtils.abs(lastNode.target.y - current.y));
            }
        }

        return satisfied;
    }

    /**
     * Whether both components of the point are within the threshold.
     *
     * @param point the point to be checked.
     * @return whether it is within the threshold.
     */
    public final boolean isFinite(Point2 point) {
        return PhysicsUnits.isAtRest(CompatUtils.abs(point.x)) &&
                PhysicsUnits.isAtRest(CompatUtils.abs(point.y));
    }

    /**
     * Sets the body as the tracker's current one.
     *
     * @param animation body.
     */
    public void setCurrent(PhysicsBody animation) {
        if (tracker != null) {
            tracker.current = animation;
            // m is set only when a tracker exists. Without one the body is not touched.
            animation.m = true;
        }
    }

    /**
     * Moves the body to the position derived from the state.
     */
    public void updateTargetFromBody() {
        Point2 position = this.state.animatedPosition;

        // Inverts the scaling from setup: divide by PhysicsUnits.scale, add d, then divide by valueThreshold.
        // For example, with PhysicsUnits.scale = 10, position.x = 20, d.x = 1 and threshold 0.5, the result is
        // (2 + 1) / 0.5 = 6.
        position.x = this.state.position.x / PhysicsUnits.scale + this.body.d.x;
        position.y = (this.state.position.y / PhysicsUnits.scale + this.body.d.y) / this.valueThreshold;
        position.x = position.x / this.valueThreshold;
        this.copyTo(this.body, position);
    }

    /**
     * Points the tracker at the current body.
     */
    public void syncTracker() {
        if (tracker != null) {
            tracker.target = body;
        }
    }

    /**
     * Moves the body to the given point.
     *
     * @param dest  body.
     * @param point new position.
     */
    public final void copyTo(PhysicsBody dest, Point2 point) {
        // The coordinates are copied by value, so later changes to point do not move the body.
        Point2 current = dest.a_5;
        current.x = point.x;
        current.y = point.y;
        Point2 target = dest.c;
        target.x = point.x;
        target.y = point.y;
        target.apply(dest.b);
    }

    /**
     * Handle some operations that need to be performed before executing the animation.
     */
    public void prepare() {
    }

    /**
     * Resolves the state and the body of this behavior, sharing them with other behaviors of the scheduler.
     */
    public final void setup() {
        // Resolves only once: with no scheduler, or with a body already set, this is a no-op.
        if (scheduler == null || body != null) return;

        Object commonTarget = target;
        Iterator<MotionBehavior> iterator = scheduler.behaviors.iterator();
        MotionState state;
        // Reuses the state of another behavior whose target is the same object by identity. Only
        // when none matches is a new state built.
        while (true) {
            if (!iterator.hasNext()) {
                // A View target snapshots its measured size, position and scale now, so setup
                // should run after the view is measured.
                if (commonTarget instanceof View) {
                    View targetView = (View) commonTarget;
                    state = new MotionState<>(commonTarget);
                    state.width = targetView.getMeasuredWidth();
                    state.height = targetView.getMeasuredHeight();
                    Point2 position = state.position;
                    position.x = targetView.getX();
                    position.y = targetView.getY();
                    Point2 scale = state.scale;
                    scale.x = targetView.getScaleX();
                    scale.y = targetView.getScaleY();
                } else if (commonTarget instanceof MotionState) {
                    state = (MotionState) commonTarget;
                } else {
                    // Any other target gets a detached state of zero size.
                    state = new MotionState<>(null);
                    state.width = 0f;
                    state.height = 0f;
                }
                break;
            }
            state = iterator.next().state;
            if (state == null) {
                continue;
            }
            Object stateTarget = state.target;
            if (stateTarget != null && commonTarget != null && stateTarget == commonTarget) {
                break;
            }
        }
        this.state = state;

        int type;
        // Type 0 is used with a property and 1 without. The type selects the shared body and the
        // tag: 0 gives "custom", 1 gives "position".
        if (property != null) {
            type = 0;
        } else {
            type = 1;
        }

        // Shares the body of a behavior on the same state with the same v. Otherwise a body is
        // created, scaled down by PhysicsUnits.scale; for example, width 300 with PhysicsUnits.scale = 100 gives 3.
        Iterator<MotionBehavior> bodyIterator = scheduler.behaviors.iterator();
        PhysicsBody body;
        while (true) {
            if (!bodyIterator.hasNext()) {
                // The queue's scratchPoint is reused as the start point, which overwrites whatever
                // it held.
                Point2 start = scheduler.animationQueue.scratchPoint;
                start.x = state.position.x / PhysicsUnits.scale;
                start.y = state.position.y / PhysicsUnits.scale;
                body = scheduler.createBody(start, 1, type, state.width / PhysicsUnits.scale, state.height / PhysicsUnits.scale,
                        type != 1 ? type != 2 ? type != 3 ? type != 4 ? "custom" : "alpha" : "rotation" : "scale" : "position");
                body.e.reset();
                body.m = true;
                break;
            }
            MotionBehavior behavior = bodyIterator.next();
            MotionState behaviorState = behavior.state;
            if (behaviorState == null || behaviorState != state) {
                continue;
            }
            body = behavior.body;
            if (body != null && body.v == type) {
                break;
            }
        }
        this.body = body;
        this.syncTracker();
    }

    /**
     * Cancel the motion behavior.
     */
    public void cancel() {
        stop();
    }

    /**
     * Starts the motion behavior.
     */
    public void start() {
        // Calling start again does nothing until stop clears started.
        if (this.started) return;

        this.prepare();

        if (this.properties == null) {
            state.position.x = this.state.velocity.x;
            state.position.y = this.state.velocity.y;
        } else {
            for (MotionProperty curr : this.properties.values()) {
                if (curr != null) {
                    curr.apply(this.state);
                }
            }
        }

        // Must run after the properties write into state and before updateVelocity, which reads
        // the a_5 that copyTo sets here.
        this.updateTargetFromBody();
        this.updateVelocity();
        scheduler.onBehaviorStart(this);
        if (!scheduler.activeBehaviors.contains(this) || !scheduler.running) {
            int i = 0;
            ArraySet<MotionBehavior> active;
            while (true) {
                active = scheduler.activeBehaviors;
                if (i >= active.size()) {
                    break;
                }
                MotionBehavior behavior = (MotionBehavior) active.valueAt(i);
                // A running behavior on the same target and body is stopped in favour of this one.
                if (behavior != null && behavior.target != null && target != null && behavior.target == target
                        && behavior.body != null && body != null && behavior.body == body && behavior.stop()) {
                    // stop removed the entry at i, so the index steps back to visit the behavior
                    // that shifted into that slot. active.size() is re-read on every pass.
                    i--;
                }
                i++;
            }
            active.add(this);
            // The frame callback is posted at most once. posted guards against a second post, and
            // a null host skips posting.
            if (!scheduler.running) {
                FrameTicker ticker = scheduler.frameTicker;
                if (!ticker.posted && ticker.host != null) {
                    ticker.choreographer.postFrameCallback(ticker.frameCallback);
                    ticker.posted = true;
                }
                scheduler.running = true;
            }
            HashMap<MotionBehavior, MotionListener> listeners = scheduler.listeners;
            if (listeners != null) {
                MotionListener listener = listeners.get(this);
                if (listener != null) {
                    listener.onStart();
                }
            }
        }

        this.started = true;
    }

    /**
     * Stops the motion behavior.
     */
    public boolean stop() {
        if (!this.started) {
            return false;
        } else {
            // Only behaviors with a non-zero type cancel the state's controller.
            if (getType() != 0) {
                state.controller.cancel();
            }

            scheduler.activeBehaviors.remove(this);
            HashMap<MotionBehavior, MotionListener> listeners = scheduler.listeners;
            if (listeners != null) {
                MotionListener listener = listeners.get(this);
                if (listener != null) {
                    listener.onEnd();
                }
            }
            this.started = false;
            return true;
        }
    }

    /**
     * The first property becomes the primary one and triggers setup. Later ones are stored by
     * name, replacing any existing entry with the same name.
     */
    public final <T extends MotionBehavior> T addProperty(MotionProperty... curr) {
        for (MotionProperty property : curr) {
            if (properties == null) {
                // Created lazily, so a call with no arguments leaves properties null and start
                // then takes the velocity path.
                properties = new HashMap<>(1);
            }

            if (this.property == null) {
                this.property = property;
                setup();
            }

            properties.put(property.name, property);
            float threshold = valueThreshold;
            // Keeps the smaller threshold. A NaN property threshold also replaces the current
            // value.
            if (!(threshold < property.threshold)) {
                threshold = property.threshold;
            }
            valueThreshold = threshold;
        }

        // Unchecked cast for chaining, so the caller's T must match the runtime class.
        return (T) this;
    }

    @Override
    public final String toString() {
        return "Behavior{" +
                "type=" + getType() +
                ", mValueThreshold=" + valueThreshold +
                ", mTarget=" + target +
                ", mPropertyBody=" + body +
                "}@" + hashCode();
    }

    /**
     * get type of motion behavior.
     *
     * @return type.
     */
    public abstract int getType();
}
