/*
 * Publicly constructible model that widens Model's package-private getId to public.
 */
package core.base;

public class BaseModel extends Model
{

    public BaseModel(String id)
    {
        super(id);
    }

    public BaseModel()
    {
    }

    @Override
    public String getId()
    {
        return super.getId();
    }
}
