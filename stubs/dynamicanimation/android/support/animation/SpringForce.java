// Stand-in for the support dynamic-animation library (not served by the registry): a damped spring
// (stiffness, damping ratio) pulling towards a final position.
package android.support.animation;

public class SpringForce {
    float finalPosition, stiffness = 1500f, dampingRatio = 0.5f;

    public SpringForce(float finalPosition) {
        this.finalPosition = finalPosition;
    }

    public SpringForce setFinalPosition(float finalPosition) {
        this.finalPosition = finalPosition;
        return this;
    }

    public SpringForce setStiffness(float stiffness) {
        this.stiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        this.dampingRatio = dampingRatio;
        return this;
    }
}
