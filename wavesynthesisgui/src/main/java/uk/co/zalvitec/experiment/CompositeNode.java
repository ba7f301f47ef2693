/*
 * Holds an ordered list of child components, which only accepts children whose type is in
 * allowedChildTypes. Subclasses fill that set in their constructors. Adding or removing a child
 * notifies every registered DataChangedListener.
 */
package uk.co.zalvitec.experiment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.zalvitec.waves.component.DataChangedListener;

public abstract class CompositeNode implements ExperimentComponent {

    protected final List<ExperimentComponent> children;
    private ComponentType type;
    protected final Set<ComponentType> allowedChildTypes;
    private Set<DataChangedListener> listeners = new HashSet<>();

    public CompositeNode(ComponentType type) {

        this.children = new ArrayList<>();
        this.allowedChildTypes = new HashSet<>();
        this.type = type;

    }

    public String getName() {
        return type.toString();
    }

    /**
     * Returns the backing list itself, so changes made through it skip the type check and the
     * listener notification.
     */
    @Override
    public final List<ExperimentComponent> getChildren() {
        return children;
    }

    @Override
    public final boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * A new child always goes at the end, so its index is size minus one. A rejected type returns
     * -1 and notifies no listener.
     */
    @Override
    public final int addChild(ExperimentComponent node) {
        if (allowedChildTypes.contains(node.getType())) {
            children.add(node);
            int index = children.size() - 1;
            dataChanged();
            return index;
        }
        return -1;
    }

    /**
     * Returns -1 when the node is not a child.
     */
    @Override
    public final int removeChild(ExperimentComponent node) {
        int childIndex = children.indexOf(node);
        children.remove(node);
        dataChanged();
        return childIndex;
    }

    private void dataChanged() {
        for (DataChangedListener listener : listeners) {
            listener.dataChanged();
        }
    }

    @Override
    public final ComponentType getType() {
        return type;
    }
}
