package core.base;

/**
 * Keeps the order in which models were first added, so rows added first stay on top.
 */
public class BaseModelListFix extends BaseModelList
{
    @Override
    void initialize()
    {
        setLinked();
    }
}
